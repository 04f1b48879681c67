/*
 * Robolectric tests of the payment-method dialog built from the config backend's page for each
 * app. PayHost.install fakes an installed package at a version, which changes how rows show and
 * what is preselected. row and shown read the dialog's list. Confirm either opens the chosen app's
 * scheme with the order query or loads the H5 page in the activity's WebView. The close button and
 * download links report a result or open a URL.
 */
package com.evdatro.android.iap.view;

import static com.evdatro.android.iap.view.PayHost.install;
import static com.evdatro.android.iap.view.PayHost.intent;
import static com.evdatro.android.iap.view.PayHost.launch;
import static com.evdatro.android.iap.view.PayHost.row;
import static com.evdatro.android.iap.view.PayHost.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.pay.select.PayWebViewClient;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SelectPayDialogTest {
    /**
     * The query expected after both the app scheme and the H5 page, in this field order, with the
     * sign percent-encoded.
     */
    private static final String ORDER = "ft=order-token-1&iapPartnerId=partner-1&iapSign=sign%2B%2F%3D1"
            + "&iapDeviceId=device-1&iapAppId=demo-shop";
    @Rule
    public final PayHost.Backend backend = new PayHost.Backend();

    /**
     * Looks the view up in the dialog, not the activity, and drains the looper so the click's
     * effects have run.
     */
    private static void click(PayActivity activity, int id) {
        activity.payDialog.dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pickChecksTheTappedItem() {
        install("com.example.wallet", "2.10.0");
        PayActivity activity = launch(intent("demo-shop"));

        row(activity, 2).performClick();
        ShadowLooper.idleMainLooper();

        // Each row appears as its title plus a state marker. After tapping row 2, only Card (web)
        // is checked, and the installed wallet at 2.10.0 shows as unchecked rather than offering a
        // download.
        assertEquals("Wallet ( ), Call Pay [Download], Card (web) (x)", shown(activity));
        assertEquals("Card (web)", activity.payDialog.selected.detail.title);
    }

    @Test
    public void confirmOpensTheAppScheme() {
        install("com.example.wallet", "2.10.0");
        PayActivity activity = launch(intent("demo-shop"));

        click(activity, R.id.btn_go);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The scheme URL carries the order query with the host's package appended as pkg.
        assertEquals("wallet://pay?" + ORDER + "&pkg=" + activity.getPackageName(), opened.getDataString());
    }

    @Test
    public void confirmLoadsTheH5PageInTheWebView() {
        // With nothing installed, the preselected H5 item loads its page in the activity's own
        // WebView, hides the dialog and keeps the activity open.
        PayActivity activity = launch(intent("demo-shop"));

        click(activity, R.id.btn_go);

        assertEquals("http://127.0.0.1:18080/h5/pay?" + ORDER, shadowOf(activity.h5WebView).getLastLoadedUrl());
        assertTrue(shadowOf(activity.h5WebView).getWebViewClient() instanceof PayWebViewClient);
        assertFalse(activity.payDialog.dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void confirmWithNothingSelectedShowsTip() {
        // With plain-shop's page and this install, nothing is preselected, so confirm only shows
        // the tip.
        install("com.example.wallet", "2.0");
        PayActivity activity = launch(intent("plain-shop"));

        click(activity, R.id.btn_go);

        assertEquals(activity.getString(R.string.tip_select_not_null), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void downloadOpensTheDownloadUrlUnlessEmpty() {
        PayActivity activity = launch(intent("demo-shop"));

        // Row 1 has an empty download URL, so tapping its link starts nothing and leaves the
        // activity open. Row 0's link opens its URL and finishes the activity.
        row(activity, 1).findViewById(R.id.tv_update).performClick(); // Call Pay: no download URL
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());

        row(activity, 0).findViewById(R.id.tv_update).performClick(); // Wallet
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:18080/download/wallet.apk", opened.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeReportsFailAndFinishes() {
        PayActivity activity = launch(intent("demo-shop"));

        click(activity, R.id.iv_close);

        // Closing the dialog counts as a failed payment.
        assertEquals(Collections.singletonList("pay:FAIL"), PayHost.results);
        assertTrue(activity.isFinishing());
    }
}
