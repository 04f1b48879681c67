/*
 * Immutable holder for a loaded host app configuration: the list of host app details, a loading
 * picture reference and the session section texts, built through with() or the constructor.
 */
package com.evdatro.android.iap.domain.value;

import java.util.List;
import java.util.Objects;

public final class HostAppConfig {
    public final String loadingPic; 
    public final List<HostAppDetail> items;
    public final SessionInfo section;

    public HostAppConfig(List<HostAppDetail> items, String loadingPic, SessionInfo section) {
        // Only items is null-checked here; loadingPic and section are stored as given.
        Objects.requireNonNull(items,"items should not be null");
        Objects.requireNonNull(items,"loadingPic should not be null");
        Objects.requireNonNull(items,"section should not be null");
        this.items = items;
        this.loadingPic = loadingPic;
        this.section = section;
    }

    public static HostAppConfig with(List<HostAppDetail> items, String loadingPic, SessionInfo section) {
        return new HostAppConfig(items, loadingPic,section);
    }

    @Override
    public String toString() {
        return "HostAppConfig{" +
                "loadingPic=" + loadingPic +
                ", items=" + items +
                ", section=" + section +
                '}';
    }
}
