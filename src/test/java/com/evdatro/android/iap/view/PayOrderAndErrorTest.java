/*
 * Robolectric tests of how PayActivity handles the order step and failures around the config
 * query. When the intent carries hasOrderCallback, the static payResultListener must supply the
 * pay task, or a failure, before any query is sent. Without it, the activity queries the backend
 * directly, and an error answer or an unreachable server ends the activity with a toast. The
 * Backend rule provides the server whose recorded request body the tests inspect.
 */
package com.evdatro.android.iap.view;

import static com.evdatro.android.iap.view.PayHost.intent;
import static com.evdatro.android.iap.view.PayHost.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayOrderAndErrorTest {
    @Rule
    public final PayHost.Backend backend = new PayHost.Backend();

    /**
     * payResultListener is static, so it outlives a test; clearing it stops one test's listener
     * from answering the next test's launch.
     */
    @After
    public void clearListener() {
        PayActivity.payResultListener = null;
    }

    @Test
    public void orderSuccessLoadsConfigWithThePayTask() {
        // The listener receives a success and a fail callback and answers at once with a pay task
        // for demo-shop.
        PayActivity.payResultListener = (success, fail) -> success.onSuccess(
                PayTask.with("token-9", "device-9", "partner-9", "sign-9", "demo-shop"), Environment.DEV);

        // The intent names an app the backend does not know, so a showing dialog proves the query
        // used the pay task's app id, not the intent's.
        PayActivity activity = launch(intent("no-such-shop").putExtra("hasOrderCallback", true));

        assertTrue(activity.payDialog.dialog.isShowing());
        // The token goes at the top level of the request body, and the other four values go inside
        // iapChallenge.
        assertEquals("token-9", backend.server.lastRequest.get("token").getAsString());
        JsonObject challenge = backend.server.lastRequest.getAsJsonObject("iapChallenge");
        assertEquals("partner-9", challenge.get("iapPartnerId").getAsString());
        assertEquals("device-9", challenge.get("iapDeviceId").getAsString());
        assertEquals("sign-9", challenge.get("iapSign").getAsString());
        assertEquals("demo-shop", challenge.get("iapAppId").getAsString());
    }

    @Test
    public void orderFailureFinishes() {
        PayActivity.payResultListener = (success, fail) -> fail.onFail();

        PayActivity activity = launch(intent("demo-shop").putExtra("hasOrderCallback", true));

        assertTrue(activity.isFinishing());
        // A null recorded request proves the failure finished the activity before any config query
        // was sent.
        assertNull(backend.server.lastRequest);
    }

    @Test
    public void backendErrorIsToastedWithTraceCode() {
        PayActivity activity = launch(intent("no-such-shop"));

        assertTrue(activity.isFinishing());
        String toast = ShadowToast.getTextOfLatestToast().toString();
        // The toast is the backend's message followed by its trace code in brackets: eight
        // lowercase hex digits, such as [1a2b3c4d].
        assertTrue(toast, toast.matches("no pay config for app no-such-shop \\[[0-9a-f]{8}]"));
    }

    @Test
    public void unreachableBackendIsToasted() {
        // With the server stopped before launch, the query cannot connect, so the test checks only
        // that some toast text appears, not its wording.
        backend.server.stop();

        PayActivity activity = launch(intent("demo-shop"));

        assertTrue(activity.isFinishing());
        assertFalse(ShadowToast.getTextOfLatestToast().toString().isEmpty());
    }
}
