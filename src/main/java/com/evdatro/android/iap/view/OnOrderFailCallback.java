/*
 * Called with no arguments when the host app's order fails.
 */
package com.evdatro.android.iap.view;

public interface OnOrderFailCallback {
    void onFail();
}
