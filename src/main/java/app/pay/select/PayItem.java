/*
 * Pairs a host app's details with a selection flag; the adapter and dialog change selected to
 * track the chosen row.
 */
package app.pay.select;

import com.evdatro.android.iap.domain.value.HostAppDetail;

public class PayItem {
    public HostAppDetail detail;
    public boolean selected;

    public PayItem(HostAppDetail detail, boolean selected) {
        this.detail = detail;
        this.selected = selected;
    }
}
