package com.evdatro.android.iap.view;

/**
 * The backend a host app pays against, passed to PayActivity as the extra "env".
 */
public enum Environment {
    DEV, UAT, PRODUCT
}
