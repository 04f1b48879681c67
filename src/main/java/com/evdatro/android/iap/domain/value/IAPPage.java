package com.evdatro.android.iap.domain.value;

import java.util.List;

/**
 * The body of the cashdesk's queryIapConfig answer.
 */
public final class IAPPage {
    public Page page;

    public static final class Page {
        public String loadingPic;
        public SessionInfo section;
        public List<HostAppDetail> items;
    }
}
