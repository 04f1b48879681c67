package com.evdatro.android.iap.domain.value;

import java.io.Serializable;

/**
 * A pay method of the cashdesk config, or an installed app found by HostAppScanner.
 */
public final class HostAppDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    public String version;
    public String packageName;
    public String appCode;
    public String redirectUrl;
    public String appDownUrl;
    /** O: usable, D: download first, U: update first, A: decided by the installed app */
    public String uploadFlag;
    public String logoUrl;
    public String title;
    public String isRecommend;

    public HostAppDetail(String version, String packageName) {
        this.version = version;
        this.packageName = packageName;
    }
}
