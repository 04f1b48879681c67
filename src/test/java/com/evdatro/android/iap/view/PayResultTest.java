package com.evdatro.android.iap.view;

import static com.evdatro.android.iap.view.PayHost.intent;
import static com.evdatro.android.iap.view.PayHost.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {
    @Rule
    public final PayHost.Backend backend = new PayHost.Backend();

    /** Launches the demo shop with nothing installed and confirms its preselected H5 item. */
    private static PayActivity openH5() {
        PayActivity activity = launch(intent("demo-shop"));
        activity.payDialog.confirmButton.performClick();
        // Draining the looper runs whatever the confirm click posted, so the WebView has its page
        // and client before the caller inspects them.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void request(PayActivity activity, String url) {
        WebView webView = activity.h5WebView;
        // Calls the registered client directly with a hand-built GET main-frame request, as the
        // WebView would for a navigation. Nothing goes over the network, and the client's return
        // value is not checked.
        shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
        ShadowLooper.idleMainLooper();
    }

    private static void broadcast(PayActivity activity, Intent intent) {
        // Robolectric delivers the broadcast to receivers the activity registered; idling the
        // looper makes their onReceive run before returning.
        activity.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void payResultBroadcastFinishesAndReports() {
        PayActivity activity = launch(intent("demo-shop"));

        // A result_pay extra is reported, hides the selection dialog and finishes the activity.
        broadcast(activity, new Intent("com.evdatro.www.action").putExtra("result_pay", "SUCCESS"));

        assertEquals(Collections.singletonList("pay:SUCCESS"), PayHost.results);
        assertFalse(activity.payDialog.dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void protocolResultBroadcastIsReported() {
        PayActivity activity = launch(intent("demo-shop"));

        broadcast(activity, new Intent("com.evdatro.www.action").putExtra("result_protocol", "SIGNED"));

        assertEquals(Collections.singletonList("protocol:SIGNED"), PayHost.results);
        // Unlike a pay result, a protocol result leaves the activity open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void h5CloseRequestReportsStatusAndFinishes() {
        PayActivity activity = openH5();

        // The close path's paymentStatus query parameter is reported as the pay result.
        request(activity, "http://127.0.0.1:18080/h5/close?paymentStatus=SUCCESS");

        assertEquals(Collections.singletonList("pay:SUCCESS"), PayHost.results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void apkRequestDownloadsAndInstalls() {
        PayActivity activity = openH5();
        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        // An APK link on a host other than the pay page's is left alone, so nothing is enqueued.
        request(activity, "http://downloads.example.com/wallet.apk"); // not the pay page's host
        assertEquals(0, downloads.getRequestCount());

        // The enqueued URI drops the query string, and the file is saved as pb.apk in the app's
        // external Downloads folder.
        request(activity, "http://127.0.0.1:18080/download/wallet.apk?from=h5");

        assertTrue(activity.loadingDialog.dialog.isShowing());
        DownloadManager.Request enqueued = downloads.getRequest(0);
        ShadowDownloadManager.ShadowRequest download = shadowOf(enqueued);
        assertEquals("http://127.0.0.1:18080/download/wallet.apk", download.getUri().toString());
        assertEquals(activity.getString(R.string.app_title), download.getTitle().toString());
        File target = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "pb.apk");
        assertEquals(Uri.fromFile(target), download.getDestination());

        // The shadow request's status is set before the completion broadcast, so the activity's
        // status check sees success and starts the installer.
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        broadcast(activity, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI under the package-name authority, not the file path.
        assertEquals("content://" + activity.getPackageName() + "/download/pb.apk", install.getDataString());
    }

    @Test
    public void failedDownloadIsToasted() {
        PayActivity activity = openH5();
        request(activity, "http://127.0.0.1:18080/download/wallet.apk");

        shadowOf(shadowOf(activity.getSystemService(DownloadManager.class)).getRequest(0))
                .setStatus(DownloadManager.STATUS_FAILED);
        broadcast(activity, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        assertEquals(activity.getString(R.string.tip_download_fail), ShadowToast.getTextOfLatestToast());
        // A failed status gives the failure tip as a toast and starts no installer.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backStepsThroughWebViewHistoryThenRemovesIt() {
        PayActivity activity = openH5();
        WebView webView = activity.h5WebView;
        // While the page has history, back goes back one step and keeps the activity. Once it has
        // none, the WebView is detached, destroyed and the activity finishes.
        shadowOf(webView).setCanGoBack(true);

        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertNull(webView.getParent());
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertTrue(activity.isFinishing());
    }
}
