package com.evdatro.android.env;

import android.content.Context;

import com.evdatro.android.env.domain.value.SdkVersion;
import com.evdatro.android.env.domain.value.ServerEnv;

/**
 * The running SDK version and server environment. The backend base URL of each environment is a
 * string resource that a host app may override.
 */
public final class Env {
    private static Context context;
    private static SdkVersion currentSdkVersion;
    private static ServerEnv currentServerEnv = ServerEnv.PRODUCT;

    private Env() {
    }

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static void setCurrentSdkVersion(SdkVersion sdkVersion) {
        currentSdkVersion = sdkVersion;
    }

    public static void setCurrentServerEnv(ServerEnv serverEnv) {
        currentServerEnv = serverEnv;
    }

    public static String baseUrl() {
        return context.getString(currentServerEnv.baseUrl);
    }
}
