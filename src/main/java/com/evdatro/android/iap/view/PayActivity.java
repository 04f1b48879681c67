/*
 * Runs one in-app payment. It reads the order values from the launching Intent, or first fetches
 * them through the static payResultListener when hasOrderCallback is set, then configures Env and
 * CGS and asks PayDialogPresenter to load the pay config. The chosen PayItem goes through
 * launchPay, either to the presenter or, for the payby-h5 code, into an embedded WebView. A
 * PayResultBroadcastReceiver registered in onCreate, using the static activityListener set here
 * and cleared in onDestroy, ends the activity when a result arrives, and errors end in showError,
 * which hides loading, toasts and finishes.
 */
package com.evdatro.android.iap.view;

import app.iap.config.HostAppConfigLoaderImpl;
import app.iap.view.PayDialogPresenter;
import app.pay.select.DownloadObserver;
import app.pay.select.LoadingViews;
import app.pay.select.PayItem;
import app.pay.select.PayResultListener;
import app.pay.select.PayWebViewClient;
import app.pay.select.SelectPayDialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evdatro.android.env.Env;
import com.evdatro.android.env.domain.value.SdkVersion;
import com.evdatro.android.env.domain.value.ServerEnv;
import com.evdatro.android.iap.R;
import com.evdatro.android.iap.domain.value.HostAppDetailsCondition;
import com.evdatro.android.iap.domain.value.IAPAppId;
import com.evdatro.android.iap.domain.value.IAPDeviceID;
import com.evdatro.android.iap.domain.value.IAPSign;
import com.evdatro.android.iap.domain.value.PartnerId;
import com.evdatro.android.iap.domain.value.PayOrderToken;
import com.evdatro.android.modeling.domain.error.ModelError;
import com.evdatro.android.network.CGS;
import com.evdatro.android.network.domain.value.CGSRequestHeader;
import com.evdatro.android.unbreakable.AList;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付APP提供原生支付
 */
public class PayActivity extends AppCompatActivity implements PayDialogPresenter.PayErrorView, DownloadObserver {

    /**
     * Pay order token; it fills PayOrderToken in initAndPay and the ft parameter of the H5 link.
     */
    public String tokenUrl;
    public String iapDeviceId;
    public String iapSign;
    public String partnerId;
    public String iapAppId;

    public String dialogTitle;
    public String dialogButton;

    /**
     * Chooses the server environment in initAndPay; replaced by the value from onOrder when that
     * path runs.
     */
    public Environment environment;
    public boolean hasOrderCallback = false;
    public final List<PayItem> payItems = new ArrayList<>();
    public ViewStub h5ViewStub;
    public WebView h5WebView;
    public final LoadingViews loadingDialog = new LoadingViews();
    public PayDialogPresenter presenter;
    public PayResultBroadcastReceiver receiver;

    public final SelectPayDialog payDialog = new SelectPayDialog();
    /**
     * Static, so the host must set it before the activity starts; with hasOrderCallback true and
     * this null, onCreate finishes at once.
     */
    public static OnPayResultListener payResultListener;

    /**
     * Static target of the pay and protocol results forwarded by PayResultBroadcastReceiver; when
     * null, results are not forwarded.
     */
    public static PayResultListener payCallback;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.tokenUrl = getIntent().getStringExtra("tokenUrl");
        this.iapDeviceId = getIntent().getStringExtra("iapDeviceId");
        this.iapSign = getIntent().getStringExtra("iapSign");
        this.partnerId = getIntent().getStringExtra("partnerId");
        this.iapAppId = getIntent().getStringExtra("iapAppId");

        Bundle extras = getIntent().getExtras();
        // The env extra must hold an Environment; any value other than DEV or UAT, null included,
        // later selects PRODUCT.
        this.environment = (Environment) extras.getSerializable("env");
        this.hasOrderCallback = getIntent().getBooleanExtra("hasOrderCallback", false);
        this.payItems.clear();
        setContentView(R.layout.act_iap);
        this.h5ViewStub = findViewById(R.id.viewStub);
        this.receiver = new PayResultBroadcastReceiver();
        // The receiver and the static listener are set before any pay step starts, so a result
        // broadcast arriving mid-flow finds this activity.
        PayResultBroadcastReceiver.activityListener = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evdatro.www.action");
        // From API 33 a runtime receiver takes an export flag; RECEIVER_EXPORTED lets broadcasts
        // from other apps, not just this one, reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(this.receiver, intentFilter);
        }
        Log.e("LIB_IAP", "onPayResultListener: " + PayActivity.payResultListener + ", hasOrderCallback: " + hasOrderCallback);

        if (hasOrderCallback) {
            if (PayActivity.payResultListener != null) {
                // Loading shows while the host creates the order; the two callbacks below either
                // continue into initAndPay or end the activity.
                showLoading();
                PayActivity.payResultListener.onOrder(new OnOrderSuccessCallback() {

                    @Override
                    public void onSuccess(PayTask payTask, Environment envt) {
                        Log.e("LIB_IAP", "onOrder success start pay");
                        // The environment and all five order values come from the host's PayTask,
                        // replacing what the Intent carried, before initAndPay reads them.
                        PayActivity.this.environment = envt;
                        tokenUrl = payTask.payOrderToken;
                        Log.e("LIB_IAP", "mTokenUrl: " + (tokenUrl != null));
                        iapDeviceId = payTask.iapDeviceId;
                        iapSign = payTask.iapSign;
                        partnerId = payTask.partnerId;
                        iapAppId = payTask.iapAppId;
                        initAndPay();
                    }
                }, new OnOrderFailCallback() {
                    @Override
                    public void onFail() {
                        Log.e("LIB_IAP", "onOrder: fail");
                        // An empty message only hides the loading dialog, because
                        // hideLoadingAndToast skips the toast for empty text.
                        hideLoadingAndToastFor(PayActivity.this, "");
                        PayActivity.this.finish();
                    }
                });
            } else {
                finish();
            }
        } else {
            initAndPay();
        }
    }
    /////////start  展示loading
    public final void showLoading() {
        // Posted to the UI thread because dialogs and views must be touched there, so this can be
        // called from any thread.
        runOnUiThread(PayActivity.this::createAndShowLoadingDialog);
    }

    public static void showLoadingOnUi(PayActivity activity) {
        activity.showLoading();
    }

    public final void initAndPay() {
        // Each with() throws NullPointerException on null, so a missing extra such as tokenUrl
        // fails here, before Env or CGS is touched.
        HostAppDetailsCondition condition = HostAppDetailsCondition.with(
                PayOrderToken.with(this.tokenUrl),
                IAPDeviceID.with(iapDeviceId),
                IAPSign.with(iapSign),
                PartnerId.with(partnerId),
                IAPAppId.with(iapAppId));

        Env.init(this);
        Env.setCurrentSdkVersion(SdkVersion.PayBy_Version_1_3);
        Environment env = this.environment;
        // DEV maps to SIM, UAT to UAT, and anything else, null included, to PRODUCT.
        if (env == Environment.DEV) {
            Env.setCurrentServerEnv(ServerEnv.SIM);
        } else if (env == Environment.UAT) {
            Env.setCurrentServerEnv(ServerEnv.UAT);
        } else {
            Env.setCurrentServerEnv(ServerEnv.PRODUCT);
        }
        // Headers: language fixed to en, device ID from iapDeviceId, platform, and IAP SDK version
        // 1.0.0; all set up before loadPayConfig is called.
        CGS.init(AList.lift(CGSRequestHeader.contentLanguage("en"))
                .append(CGSRequestHeader.deviceId(iapDeviceId))
                .append(CGSRequestHeader.platform())
                .append(CGSRequestHeader.sdkVersionIAP("1.0.0")));
        HostAppConfigLoaderImpl payConfigLoader = new HostAppConfigLoaderImpl(this);
        this.presenter = new PayDialogPresenter(payConfigLoader, this);
        presenter.loadPayConfig(condition);
    }

    private void createAndShowLoadingDialog() {
        Log.e("LIB_IAP", "loadingDialog:" + loadingDialog);
        if (loadingDialog == null) return;
        // The dialog is built once and cached in loadingDialog; later calls only show it again.
        if (loadingDialog.dialog == null) {
            View layout = LayoutInflater.from(this).inflate(R.layout.layout_loading, null);
            ImageView imageView = layout.findViewById(R.id.iv_loading);
            loadingDialog.imageView = imageView;
            if (imageView == null) {
                // Returns without caching a dialog, so nothing shows and the next call tries to
                // build it again.
                Log.e(loadingDialog.tag, "imageView should not be null");
                return;
            }
            Dialog dialog = new Dialog(this, R.style.dialog_select_pay);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setContentView(layout);
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(R.dimen.dp_100);
            layoutParams.height = (int) getResources().getDimension(R.dimen.dp_104);

            layout.setLayoutParams(layoutParams);
            dialog.setCancelable(true);
            // The step below casts the ImageView background, so iv_loading needs an
            // AnimationDrawable background or a ClassCastException is thrown after the dialog is
            // cached.
            loadingDialog.dialog = dialog;
            // 获取 ImageView 的背景
            loadingDialog.animation = (AnimationDrawable) imageView.getBackground();
        }
        if (loadingDialog.dialog != null && !loadingDialog.dialog.isShowing()) {
            // A dialog without its animation is not shown; hideLoadingAndToast likewise dismisses
            // only when the animation exists.
            if (loadingDialog.animation == null) return;
            loadingDialog.dialog.show();
            // 开始动画
            loadingDialog.animation.start();
        }
    }

    /////////end  展示loading

    /////////start  上一层
    @Override
    public void onBackPressed() {
        // Back first walks the WebView history; once it has none, the view is removed from its
        // parent and destroyed before normal back handling finishes the activity.
        if (h5WebView != null) {
            if (h5WebView.canGoBack()) {
                h5WebView.goBack();
                return;
            } else {
                ViewParent parent = h5WebView.getParent();
                if (parent != null) {
                    ViewGroup vp = (ViewGroup) parent;
                    vp.removeView(h5WebView);
                }
                h5WebView.destroy();
            }
        }
        super.onBackPressed();
    }
    /////////end  上一层
    /////////start  隐藏loading 并toast提示，然后退出
    @Override
    public void showError(ModelError bizError) {
        Log.i("LIB_IAP", "showBizError:" + bizError.code + ", message:" + bizError.message);
        // A trace code such as T1 becomes "[T1]" in grey after the message; with none, the text
        // "unKnow error" is shown instead.
        String traceCode = bizError.traceCode.map(s -> "[" + s + "]").getOrElse(() -> "unKnow error");
        Spanned spanned = Html.fromHtml(bizError.message + " <font color='grey' >" + traceCode + "</font>");
        // The toast is posted to the UI thread, while finish runs right away on the calling
        // thread.
        hideLoadingAndToastOnUi(spanned);
        finish();
    }


    public final void hideLoadingAndToastOnUi(CharSequence msg) {
        runOnUiThread(() -> hideLoadingAndToast(msg));
    }

    public static void hideLoadingAndToastFor(PayActivity activity, CharSequence msg) {
        activity.hideLoadingAndToastOnUi(msg);
    }

    private void hideLoadingAndToast(CharSequence msg) {
        if (loadingDialog == null) return;
        // Dismissed only when showing with an animation, matching createAndShowLoadingDialog,
        // which never shows the dialog without one.
        if (loadingDialog.dialog != null && loadingDialog.dialog.isShowing() && loadingDialog.animation != null) {
            loadingDialog.dialog.dismiss();
            loadingDialog.animation.stop();
        }
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
        }
        // Cleared only if it still points at this instance, so an older PayActivity being
        // destroyed does not wipe a newer one's listener.
        if (PayResultBroadcastReceiver.activityListener == this) {
            PayResultBroadcastReceiver.activityListener = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("LIB_IAP", "onNewIntent");
    }

    public static void launchPay(PayActivity activity, PayItem item) {
        // Null means nothing was selected: a short toast and no launch.
        if (item == null) {
            Toast.makeText(activity, activity.getString(R.string.tip_select_not_null), Toast.LENGTH_SHORT).show();
            return;
        }

        // Any appCode other than payby-h5 goes to the presenter with the same order token;
        // payby-h5 opens the page inside this activity.
        if (!TextUtils.equals(item.detail.appCode, "payby-h5")) {
            activity.presenter.launchPay(item.detail, PayOrderToken.with(activity.tokenUrl));
        } else {

            // The stub is replaced by a WebView layout with JavaScript, DOM storage and file
            // access enabled and default caching.
            activity.h5ViewStub.setLayoutResource(R.layout.layout_pay_h5);
            View view = activity.h5ViewStub.inflate();
            activity.h5WebView = view.findViewById(R.id.wv);
            activity.h5WebView.getSettings().setJavaScriptEnabled(true);
            activity.h5WebView.getSettings().setDomStorageEnabled(true);
            activity.h5WebView.getSettings().setAllowFileAccess(true);
            activity.h5WebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            String userAgent = activity.h5WebView.getSettings().getUserAgentString();
            // The page sees the default user agent with ";payby" appended.
            activity.h5WebView.getSettings().setUserAgentString(userAgent + ";payby");
            if (activity.payDialog != null) {
                activity.payDialog.finishOnDismiss = false;
                activity.payDialog.dismiss();
            }

            // The link takes the form
            // <redirectUrl>?ft=<token>&iapPartnerId=…&iapSign=…&iapDeviceId=…&iapAppId=…; only
            // iapSign is URL-encoded, and the other values are appended as they are.
            String url = item.detail.redirectUrl + "?ft=" + activity.tokenUrl;
            try {
                String iapSign = URLEncoder.encode(activity.iapSign, "utf-8");
                String load = url + "&iapPartnerId=" + activity.partnerId + "&iapSign=" + iapSign + "&iapDeviceId=" + activity.iapDeviceId + "&iapAppId=" + activity.iapAppId;
                Log.e("LIB_IAP", "url:" + item.detail.redirectUrl);
                activity.h5WebView.loadUrl(load);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            activity.h5WebView.setWebViewClient(new PayWebViewClient(activity));
        }
    }


}
