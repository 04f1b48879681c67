/*
 * Watches the requests made by the H5 payment page in a WebView for two kinds of URL. A URL with a
 * "close" path segment and a paymentStatus value reports that status to PayActivity.payCallback
 * and finishes the activity. A URL whose last segment ends in ".apk" and that uses the pay page's
 * own scheme and host starts an ApkDownloader after the loading indicator is shown. Every request
 * still goes on to the default handling.
 */
package app.pay.select;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdatro.android.iap.view.PayActivity;

import java.util.List;

public class PayWebViewClient extends WebViewClient {
    public final PayActivity activity;
    /** apks are downloaded only from the scheme and host of the H5 pay page */
    public final Uri payPage;
    public PayWebViewClient(PayActivity payActivity){
        activity = payActivity;
        // Requires payDialog.selected to be set before construction; the chosen host app's
        // redirect URL fixes the scheme and host allowed for downloads.
        payPage = Uri.parse(payActivity.payDialog.selected.detail.redirectUrl);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        String realUrl = url.toString();
        List<String> segments = url.getPathSegments();
        // Example: a path ending in close with paymentStatus=SUCCESS passes "SUCCESS" to the
        // callback; an empty status is ignored and the activity stays open.
        if(segments.contains("close") && realUrl.contains("paymentStatus")){
            String status = url.getQueryParameter("paymentStatus");
            if(PayActivity.payCallback != null && !TextUtils.isEmpty(status)){
                PayActivity.payCallback.onGetPayResult(status);
                activity.finish();
            }
        } else if (!TextUtils.isEmpty(url.getLastPathSegment()) && url.getLastPathSegment().endsWith(".apk")
                && TextUtils.equals(url.getScheme(), payPage.getScheme())
                && TextUtils.equals(url.getAuthority(), payPage.getAuthority())){
            String scheme = url.getScheme();
            String host = url.getAuthority();
            // Rebuilds the URL from scheme, host and path segments only, so any query string or
            // fragment is dropped from the download URL.
            StringBuilder realUrlBuilder = new StringBuilder(scheme + "://" + host);
            for(String p: segments){
                realUrlBuilder.append("/"+p);
            }
            PayActivity.showLoadingOnUi(activity);
            // Saved under the fixed name pb.apk, so each download replaces the previous one.
            new ApkDownloader(activity, realUrlBuilder.toString(), "pb.apk", new DownloadCallback() {
            });
        }
        return super.shouldInterceptRequest(view, request);
    }
}
