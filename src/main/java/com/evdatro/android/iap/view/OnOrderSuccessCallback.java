/*
 * Receives the pay task and environment once the order succeeds.
 */
package com.evdatro.android.iap.view;

public interface OnOrderSuccessCallback {
    void onSuccess(PayTask payTask, Environment environment);
}
