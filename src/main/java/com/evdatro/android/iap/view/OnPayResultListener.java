package com.evdatro.android.iap.view;

/**
 * Implemented by the host app: places the order when PayActivity asks for it.
 */
public interface OnPayResultListener {
    void onOrder(OnOrderSuccessCallback success, OnOrderFailCallback fail);
}
