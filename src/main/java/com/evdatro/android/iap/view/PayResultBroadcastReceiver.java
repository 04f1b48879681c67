/*
 * Turns the pay result broadcast into callbacks. A non-empty result_pay dismisses the selection
 * dialog, finishes the registered PayActivity and is then passed to PayActivity.payCallback, while
 * a non-empty result_protocol goes to the same callback. The static activityListener is the
 * PayActivity that registered this receiver.
 */
package com.evdatro.android.iap.view;

import app.pay.select.DownloadObserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

/**
 * 支付APP广播，用于原生支付结果返回
 */
public class PayResultBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set in PayActivity.onCreate and cleared in its onDestroy; onReceive casts it to PayActivity.
     */
    public static DownloadObserver activityListener;

    public PayResultBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.equals(action, "com.evdatro.www.action")) {

            String resultPay = intent.getStringExtra("result_pay");
            Log.i("LIB_IAP", "支付状态:" + resultPay);
            if (!TextUtils.isEmpty(resultPay)) {
                if (((PayActivity) activityListener).payDialog != null) {
                    ((PayActivity) activityListener).payDialog.dismiss();
                }
                ((PayActivity) activityListener).finish();
                if (PayActivity.payCallback != null) {
                    PayActivity.payCallback.onGetPayResult(resultPay);

                }
            }

            // Both extras are checked independently, so one intent may report a pay result and a
            // protocol result together.
            String resultProtocol = intent.getStringExtra("result_protocol");
            Log.i("LIB_IAP", "签约状态:" + resultProtocol);
            if (!TextUtils.isEmpty(resultProtocol)) {
                if (PayActivity.payCallback != null) {
                    PayActivity.payCallback.onGetProtocolResult(resultProtocol);
                }
            }
        }

    }
}
