/*
 * Adapts a PayActivity to PayDialogCallback so that the dialog and adapter code can cast the
 * callback back to reach the activity.
 */
package app.pay.select;

import com.evdatro.android.iap.view.PayActivity;

public class PayActivityBridge implements PayDialogCallback {
    public final PayActivity activity;
    public PayActivityBridge(PayActivity payActivity){
        this.activity = payActivity;
    }
}
