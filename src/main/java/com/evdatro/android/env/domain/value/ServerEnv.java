/*
 * Lists the server environments; each constant carries the string resource id that Env.baseUrl
 * reads.
 */
package com.evdatro.android.env.domain.value;

import com.evdatro.android.iap.R;

public enum ServerEnv {
    SIM(R.string.iap_server_sim),
    UAT(R.string.iap_server_uat),
    PRODUCT(R.string.iap_server_product);

    /** string resource of the base URL */
    public final int baseUrl;

    ServerEnv(int baseUrl) {
        this.baseUrl = baseUrl;
    }
}
