package com.evdatro.android.iap.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.pay.select.PayResultListener;
import cashdesk.CashdeskStandIn;

/** Test helper: does the host app's part (extras, callbacks, installed apps) and waits for the config load. */
final class PayHost {
    /**
     * Static and shared by all tests; launch clears it, so it holds only the callbacks of the
     * latest launch.
     */
    static final List<String> results = new ArrayList<>();

    /**
     * Each callback is recorded with a pay: or protocol: prefix, so tests can tell the two kinds
     * apart in one list.
     */
    static final PayResultListener recorder = new PayResultListener() {
        @Override
        public void onGetPayResult(String paymentStatus) {
            results.add("pay:" + paymentStatus);
        }

        @Override
        public void onGetProtocolResult(String result) {
            results.add("protocol:" + result);
        }
    };

    /** Runs the cashdesk stand-in around each test. */
    static final class Backend extends ExternalResource {
        CashdeskStandIn server;

        @Override
        protected void before() throws IOException {
            server = CashdeskStandIn.start();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /**
     * Builds the extras for PayActivity with env fixed to DEV; only the app id varies, such as
     * demo-shop or plain-shop.
     */
    static Intent intent(String appId) {
        return new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("tokenUrl", "order-token-1")
                .putExtra("iapDeviceId", "device-1")
                .putExtra("iapSign", "sign+/=1")
                .putExtra("partnerId", "partner-1")
                .putExtra("iapAppId", appId)
                .putExtra("env", Environment.DEV);
    }

    static PayActivity launch(Intent intent) {
        results.clear();
        // payCallback is static on PayActivity, so it is set before the activity is built, ready
        // for any result it reports.
        PayActivity.payCallback = recorder;
        // setup drives the activity through create, start and resume before the wait.
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        awaitConfig(activity);
        return activity;
    }

    /** Runs the main looper until the dialog shows or the activity finishes. */
    static void awaitConfig(PayActivity activity) {
        // Ten seconds written in nanoseconds; the do-while idles at least once even if the
        // deadline has already passed.
        long end = System.nanoTime() + 10_000_000_000L;
        do {
            // Runs the tasks posted to the main looper, such as results handed back from another
            // thread, before checking.
            ShadowLooper.idleMainLooper();
            // isFinishing covers the case with no usable row, where the dialog is never created.
            if (activity.isFinishing() || (activity.payDialog.dialog != null
                    && activity.payDialog.dialog.isShowing())) {
                return;
            }
            try {
                // Sleeping 20 ms leaves time for work off the main thread between idles, so about
                // 500 passes fit in the deadline.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.nanoTime() < end);
        // Ten seconds without either outcome fails the test instead of hanging it.
        throw new AssertionError("config did not load");
    }

    /** What the dialog's list shows: each item's title, its D/U text or check mark. */
    static String shown(PayActivity activity) {
        StringBuilder out = new StringBuilder();
        // Counts only the rows the RecyclerView has laid out as children, so a row scrolled out of
        // view would be missing.
        for (int i = 0; i < list(activity).getChildCount(); i++) {
            View item = row(activity, i);
            TextView update = item.findViewById(R.id.tv_update);
            ImageView check = item.findViewById(R.id.iv_check);
            out.append(i == 0 ? "" : ", ").append(((TextView) item.findViewById(R.id.tv_pay)).getText());
            // The update label takes precedence; the check mark is read only when the label is
            // hidden, and a row with neither adds just its title.
            if (update.getVisibility() == View.VISIBLE) {
                out.append(" [").append(update.getText()).append(']');
            } else if (check.getVisibility() == View.VISIBLE) {
                // The drawable's source resource tells checked from unchecked: a Wallet row drawn
                // with ic_checked gives Wallet (x).
                out.append(shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.ic_checked ? " (x)" : " ( )");
            }
        }
        return out.toString();
    }

    static RecyclerView list(PayActivity activity) {
        // Needs the dialog to exist; after a finish without a dialog this throws
        // NullPointerException.
        return activity.payDialog.dialog.findViewById(R.id.lv);
    }

    static View row(PayActivity activity, int index) {
        return list(activity).getChildAt(index);
    }

    /**
     * Adds the package to Robolectric's shadow package manager with only the package name and
     * version name set.
     */
    static void install(String packageName, String versionName) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private PayHost() {
    }
}
