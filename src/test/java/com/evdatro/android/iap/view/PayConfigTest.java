package com.evdatro.android.iap.view;

import static com.evdatro.android.iap.view.PayHost.install;
import static com.evdatro.android.iap.view.PayHost.intent;
import static com.evdatro.android.iap.view.PayHost.launch;
import static com.evdatro.android.iap.view.PayHost.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdatro.android.iap.domain.value.HostAppDetail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ObjectInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayConfigTest {
    @Rule
    public final PayHost.Backend backend = new PayHost.Backend();

    @Test
    public void loadsConfigCachesItemsAndShowsDialog() throws Exception {
        install("com.example.wallet", "2.10.0");
        install("com.example.chat", "1.1.9");

        PayActivity activity = launch(intent("demo-shop"));

        assertEquals("Choose how to pay", activity.payDialog.titleView.getText().toString());
        assertEquals("Pay now", activity.payDialog.confirmButton.getText().toString());
        // Chat at 1.1.9 shows Update, and Call Pay, not installed, shows Download.
        assertEquals("Wallet (x), Chat Pay [Update], Call Pay [Download], Card (web) ( )", shown(activity));
        // The loaded items are cached as a serialized list in the app's private file iap_config
        // and read back here with ObjectInputStream.
        try (ObjectInputStream in = new ObjectInputStream(activity.openFileInput("iap_config"))) {
            @SuppressWarnings("unchecked")
            List<HostAppDetail> cached = (List<HostAppDetail>) in.readObject();
            // All four configured items are cached, including those the dialog marks for download
            // or update.
            assertEquals(4, cached.size());
            assertEquals("com.example.wallet", cached.get(0).packageName);
        }
    }

    @Test
    public void installAndVersionRulesDecideEachItem() {
        // not installed: A becomes a download, U is left out, D stays; other app codes are usable
        assertEquals("Wallet [Download], Call Pay [Download], Card (web) (x)", shown(launch(intent("demo-shop"))));

        // older: A becomes an update; equal or newer (a longer version) is usable
        install("com.example.wallet", "2.3.9");
        // Chat at 1.2.0 gets the check here, while 1.1.9 in the first test needed an update.
        install("com.example.chat", "1.2.0");
        install("com.example.call", "3.0.0.1");
        assertEquals("Wallet [Update], Chat Pay (x), Call Pay ( ), Card (web) ( )", shown(launch(intent("demo-shop"))));
        // an item without a version asks for none
        assertEquals("Wallet [Update], Chat Pay (x)", shown(launch(intent("plain-shop"))));
    }

    @Test
    public void emptyServerTextsFallBackAndNoUsableItemFinishes() {
        // With nothing installed, plain-shop leaves no usable row.
        PayActivity nothingUsable = launch(intent("plain-shop"));
        assertTrue(nothingUsable.isFinishing());
        assertNull(nothingUsable.payDialog.dialog);

        // Wallet 2.0 still shows Update below, like 2.3.9 in the test above.
        install("com.example.wallet", "2.0");
        PayActivity activity = launch(intent("plain-shop"));
        // The expected texts are the app's own strings because plain-shop's config leaves the
        // title and button empty.
        assertEquals(activity.getString(R.string.text_title_select_pay), activity.payDialog.titleView.getText().toString());
        assertEquals(activity.getString(R.string.text_go), activity.payDialog.confirmButton.getText().toString());
        assertEquals("Wallet [Update]", shown(activity));
    }
}
