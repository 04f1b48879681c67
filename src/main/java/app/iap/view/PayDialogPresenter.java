/*
 * Drives the pay activity. It loads the host app config off the UI thread, then filters and flags
 * the items by whether each app is installed and new enough. It then shows the selection dialog,
 * and finally opens the chosen scheme or download link. The view must be a PayActivity, because
 * several methods cast it to reach activity fields such as the sign, ids, pay items and dialog.
 * Results from the loader are handed back to the UI executor before any view work.
 */
package app.iap.view;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.iap.config.HostAppConfigLoaderImpl;
import app.iap.hostapp.HostAppScanner;
import app.pay.select.PayActivityBridge;
import app.pay.select.PayItem;
import app.pay.select.SelectPayDialog;

import com.evdatro.android.iap.domain.value.HostAppConfig;
import com.evdatro.android.iap.domain.value.HostAppDetail;
import com.evdatro.android.iap.domain.value.HostAppDetailsCondition;
import com.evdatro.android.iap.domain.value.PayOrderToken;
import com.evdatro.android.iap.domain.value.Scheme;
import com.evdatro.android.iap.view.PayActivity;
import com.evdatro.android.iap.view.R;
import com.evdatro.android.modeling.domain.error.ModelError;
import com.evdatro.android.modeling.domain.service.BackendExecutor;
import com.evdatro.android.modeling.domain.service.UIExecutor;
import com.evdatro.android.unbreakable.Result;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PayDialogPresenter {

    public HostAppConfigLoaderImpl configLoader;

    public PayErrorView view;

    public PayDialogPresenter(HostAppConfigLoaderImpl configLoader, PayErrorView view) {
        this.configLoader = configLoader;
        this.view = view;
    }

    public void launchPay(HostAppDetail hostApp, PayOrderToken token) {
        // Only the appCode payby-h5 uses an H5 scheme; every other code opens as an app scheme.
        boolean isH5 = TextUtils.equals(hostApp.appCode, "payby-h5");
        String redirectUrl = hostApp.redirectUrl;
        Result<ModelError, Scheme> scheme = Result.lift(isH5
                ? Scheme.h5(redirectUrl, token)
                : Scheme.app(redirectUrl, token));
        // Both outcomes are posted to the UI executor because they touch the activity.
        scheme.rightValue()
                .foreach(it -> UIExecutor.submit(() -> openScheme(it)));
        scheme.leftValue()
                .foreach(it -> UIExecutor.submit(() -> view.showError(it)));

    }

    public void loadPayConfig(HostAppDetailsCondition condition) {
        ((PayActivity) view).showLoading();
        // The network query, file write and package scan inside loadConfig run on the backend
        // executor, and only the result handling returns to the UI.
        BackendExecutor.submit(() -> {
            Result<ModelError, HostAppConfig> result = configLoader.loadConfig(condition);
            UIExecutor.submit(() -> handleConfigResult(result));
        });

    }

    private void handleConfigResult(Result<ModelError, HostAppConfig> result) {
        result.rightValue().foreach(this::showPayDialog);
        result.leftValue().foreach(view::showError);

    }

    private void openScheme(Scheme scheme) {
        PayActivity activity = (PayActivity) view;
        String url = scheme.url();
        try {
            String sign = URLEncoder.encode(activity.iapSign, "utf-8");
            // The sign is URL-encoded, but the partner, device and app ids are appended as they
            // are; since the first parameter starts with &, the scheme url must already hold a
            // query string.
            Uri.Builder builder = Uri.parse(url + "&iapPartnerId=" + activity.partnerId + "&iapSign=" + sign
                    + "&iapDeviceId=" + activity.iapDeviceId + "&iapAppId=" + activity.iapAppId)
                    .buildUpon()
                    .appendQueryParameter("pkg", activity.getPackageName());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // CLEAR_TASK together with NEW_TASK starts the target in a fresh task and clears that
            // task's existing activities.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(builder.build());
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("LIB_IAP", "" + e.getMessage());
        }
    }

    public void handleHostApp(HostAppDetail hostApp) {
        if(hostApp == null){
            return;
        }
        // Items without a download URL are ignored, so nothing opens and the activity stays.
        if (TextUtils.isEmpty(hostApp.appDownUrl) ){
            return;
        }
        UIExecutor.submit(() -> openDownloadUrl(hostApp));
    }

    private void openDownloadUrl(HostAppDetail hostApp) {
        AppCompatActivity activity = (PayActivity) view;
        try {
            Uri uri = Uri.parse(hostApp.appDownUrl);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            Log.e("LIB_IAP", "\u8df3\u8f6c\u5916\u90e8\u8fde\u63a5\u5931\u8d25\uff1a");
        }
        // The activity finishes even when opening the link fails.
        activity.finish();
    }

    private void showPayDialog(HostAppConfig config) {
        PayActivity activity = (PayActivity) view;
        String title = config.section.title;
        // A blank server title or button text falls back to the string resources.
        activity.dialogTitle = TextUtils.isEmpty(title)
                ? activity.getResources().getString(R.string.text_title_select_pay)
                : title;
        String button = config.section.button;
        activity.dialogButton = TextUtils.isEmpty(button)
                ? activity.getResources().getString(R.string.text_go)
                : button;
        List<HostAppDetail> items = config.items;
        // With no items, the dialog is never shown and the activity closes.
        if (items == null) {
            activity.finish();
            return;
        }
        // Entries are appended to activity.payItems, so a second call on the same activity also
        // walks the earlier entries.
        for (HostAppDetail detail : items) {
            activity.payItems.add(new PayItem(detail, false));
        }
        ArrayList<PayItem> available = new ArrayList<>();
        for (PayItem item : activity.payItems) {
            String appCode = item.detail.appCode;
            String uploadFlag = item.detail.uploadFlag;
            // Only these three codes are checked against installed apps; any other code is marked
            // O and always offered.
            if ("payby".equalsIgnoreCase(appCode) || "botim-pay".equalsIgnoreCase(appCode)
                    || "totok-pay".equalsIgnoreCase(appCode)) {
                String packageName = item.detail.packageName;
                boolean installed = HostAppScanner.isAppInstalled(activity, packageName);
                String requiredVersion = item.detail.version;
                // When the app is not installed, an item flagged D is kept as is, A becomes D and
                // is kept, and any other flag drops the item.
                if (!installed) {
                    // not installed: "A" turns into a download entry, other flags except "D" are skipped
                    if (!TextUtils.equals(uploadFlag, "D")) {
                        if (TextUtils.equals(uploadFlag, "A")) {
                            item.detail.uploadFlag = "D";
                            available.add(item);
                        }
                        continue;
                    }
                } else {
                    String installedVersion = "";
                    // The version comes from a second scan, so it stays empty only if the package
                    // vanished between the two scans.
                    for (HostAppDetail installedApp : HostAppScanner.getInstalledHostApps(activity)) {
                        if (TextUtils.equals(installedApp.packageName, packageName)) {
                            installedVersion = installedApp.version;
                            break;
                        }
                    }
                    // When the app is installed but older than required, U is kept, A becomes U,
                    // and other flags drop the item; for example, 2.9 against 2.10 compares
                    // segment lengths 1 and 2 and counts as older.
                    if (compareVersion(installedVersion, requiredVersion) < 0L) {
                        // installed version too old: "A" turns into an update entry, other flags except "U" are skipped
                        if (!TextUtils.equals(uploadFlag, "U")) {
                            if (!TextUtils.equals(uploadFlag, "A")) {
                                continue;
                            }
                            item.detail.uploadFlag = "U";
                        }
                    } else {
                        // When the app is installed at the required version or newer, the item is
                        // directly usable whatever its server flag.
                        item.detail.uploadFlag = "O";
                    }
                }
            } else {
                item.detail.uploadFlag = "O";
            }
            available.add(item);
        }
        // When every item was dropped, the activity closes instead of showing an empty dialog.
        if (available.isEmpty()) {
            Log.e("LIB_IAP", "showPayDialog: no payment method available...");
            activity.finish();
            return;
        }
        // preselect the first entry that can be used directly
        for (PayItem item : available) {
            if (TextUtils.equals(item.detail.uploadFlag, "O")) {
                item.selected = true;
                break;
            }
        }
        activity.hideLoadingAndToastOnUi("");
        activity.payDialog.show(activity, available, activity.dialogTitle, activity.dialogButton,
                new PayActivityBridge(activity));
        SelectPayDialog payDialog = activity.payDialog;
        Dialog dialog = payDialog.dialog;
        // A dialog left hidden after show() is shown directly, unless the activity is finishing.
        if (dialog != null && !dialog.isShowing() && !payDialog.activity.isFinishing()) {
            Log.e("SelectPayDialog", "\u5c55\u793a\u5f39\u6846");
            payDialog.dialog.show();
        }
    }

    /**
     * Compares dotted versions segment by segment, first by segment length and then lexically,
     * so numeric segments are ordered correctly.
     */
    private static long compareVersion(String installedVersion, String requiredVersion) {
        // A server item without a version asks for none, so any installed version will do.
        if (requiredVersion == null) {
            return 0L;
        }
        // A null installed version with a non-null required version throws instead of comparing.
        if (installedVersion == null) {
            throw new RuntimeException("\u7248\u672c\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
        }
        String[] installedParts = installedVersion.split("\\.");
        String[] requiredParts = requiredVersion.split("\\.");
        // Only the shared segments are compared, and a longer segment counts as larger before any
        // lexical compare; for example, 1.10 against 1.9 gives 2 - 1 = 1.
        int min = Math.min(installedParts.length, requiredParts.length);
        long result = 0L;
        for (int i = 0; i < min; i++) {
            result = installedParts[i].length() - requiredParts[i].length();
            if (result != 0L) {
                break;
            }
            // Equal-length segments compare lexically; for example, 3.4 against 3.7 gives '4'
            // compareTo '7' = -3.
            result = installedParts[i].compareTo(requiredParts[i]);
            if (result != 0L) {
                break;
            }
        }
        // When all shared segments match, the version with more segments counts as newer, so 1.2
        // against 1.2.0 gives 2 - 3 = -1 and counts as older.
        if (result == 0L) {
            result = installedParts.length - requiredParts.length;
        }
        return result;
    }


    /**
     * Receives load and scheme errors, always posted through the UI executor.
     */
    public interface PayErrorView {
        void showError(ModelError modelError);
    }
}
