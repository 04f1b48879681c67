/*
 * One HTTP header that CGS sets on every request when it is among the headers given to CGS.init;
 * the factories fix the header names, and platform also fixes the value to ANDROID.
 */
package com.evdatro.android.network.domain.value;

public final class CGSRequestHeader {
    public final String name;
    public final String value;

    public CGSRequestHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * The language text goes through unchanged as the header value.
     */
    public static CGSRequestHeader contentLanguage(String language) {
        return new CGSRequestHeader("Content-Language", language);
    }

    public static CGSRequestHeader deviceId(String deviceId) {
        return new CGSRequestHeader("deviceId", deviceId);
    }

    public static CGSRequestHeader platform() {
        return new CGSRequestHeader("platform", "ANDROID");
    }

    public static CGSRequestHeader sdkVersionIAP(String version) {
        return new CGSRequestHeader("sdkVersionIAP", version);
    }
}
