/*
 * Starts the config server in this process, sets a printing result callback, and launches
 * PayActivity with order extras for demo-shop in the DEV environment. It then polls the main
 * looper for up to ten seconds until the selection dialog shows or the activity finishes. If the
 * dialog was built, it prints the dialog's title, button text and each list item. The server is
 * stopped in finally on every exit path.
 */
package example;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdatro.android.iap.view.Environment;
import com.evdatro.android.iap.view.PayActivity;
import com.evdatro.android.iap.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.pay.select.PayItem;
import app.pay.select.PayMethodAdapter;
import app.pay.select.PayResultListener;
import app.pay.select.SelectPayDialog;
import cashdesk.CashdeskStandIn;

/**
 * The host app's part, under Robolectric: start PayActivity against the cashdesk stand-in and print
 * what the selection dialog shows. Run: mvn test -Dtest=PayExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {

    @Test
    public void run() throws Exception {
        CashdeskStandIn backend = CashdeskStandIn.start();
        try {
            // payCallback is static, so it is set before the launch to catch results that arrive
            // while the activity starts.
            PayActivity.payCallback = new PayResultListener() {
                @Override
                public void onGetPayResult(String paymentStatus) {
                    System.out.println("pay result: " + paymentStatus);
                }

                @Override
                public void onGetProtocolResult(String result) {
                    System.out.println("protocol result: " + result);
                }
            };
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                    .putExtra("tokenUrl", "order-token-1")
                    .putExtra("iapDeviceId", "device-1")
                    .putExtra("iapSign", "sign-1")
                    .putExtra("partnerId", "partner-1")
                    .putExtra("iapAppId", "demo-shop")
                    .putExtra("env", Environment.DEV);
            // setup() takes the activity through create, start and resume.
            PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();

            SelectPayDialog dialog = activity.payDialog;
            // The deadline is 10_000_000_000 ns, which is 10 s. Each pass drains the main looper
            // and then sleeps 20 ms, so work on other threads, such as the HTTP server's, can
            // progress.
            long end = System.nanoTime() + 10_000_000_000L;
            while ((dialog.dialog == null || !dialog.dialog.isShowing()) && !activity.isFinishing()
                    && System.nanoTime() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // A null dialog after the loop means the activity either finished or timed out before
            // building it; the message says which. A dialog that exists but is not yet showing is
            // still printed.
            if (dialog.dialog == null) {
                System.out.println("no dialog: the activity " + (activity.isFinishing() ? "finished" : "is still loading"));
                return;
            }
            System.out.println("title:  " + dialog.titleView.getText());
            System.out.println("button: " + dialog.confirmButton.getText());
            RecyclerView list = dialog.dialog.findViewById(R.id.lv);
            // The adapter is cast to PayMethodAdapter to read its items, and each is printed with
            // its title, uploadFlag and whether it is checked.
            for (PayItem item : ((PayMethodAdapter) list.getAdapter()).items) {
                System.out.println("item:   " + item.detail.title + "  flag " + item.detail.uploadFlag
                        + (item.selected ? "  (checked)" : ""));
            }
        } finally {
            // The server binds the fixed port 18080, so it must be stopped before another start in
            // the same process can bind it again.
            backend.stop();
        }
    }
}
