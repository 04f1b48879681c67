package com.evdatro.android.env.domain.repo.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.evdatro.android.env.domain.value.DeviceID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the Android framework, so SharedPreferences and Settings work in a JVM
 * test.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIDLocalRepoImplTest {
    /**
     * Robolectric gives each test a fresh application, so the first load below starts with nothing
     * saved.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedDeviceIdLoadsBack() {
        // Nothing is stored yet, so the load succeeds with none rather than failing.
        assertFalse(new DeviceIDLocalRepoImpl(context).loadDeviceID().rightValue().unsafeGet().isSome());

        // A separate instance loads the ID back, so the round trip goes through storage; the
        // non-ASCII character checks that the text survives encoding.
        new DeviceIDLocalRepoImpl(context).saveDeviceID(DeviceID.with("device-é-1"));

        DeviceID loaded = new DeviceIDLocalRepoImpl(context).loadDeviceID().rightValue().unsafeGet().unsafeGet();
        assertEquals("device-é-1", loaded.value);
    }

    @Test
    public void identifiersAreValuesNoneOrErrors() {
        DeviceIDLocalRepoImpl repo = new DeviceIDLocalRepoImpl(context);
        // the serial "unknown" is no value
        assertFalse(repo.tryGetSerialNO().rightValue().unsafeGet().isSome());
        // IMEI without READ_PHONE_STATE is refused
        assertTrue(repo.tryGetIMEI().leftValue().isSome());
        // a value the device gives (read through Settings.System, as the repo does)
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // A value the device gives comes back as a present Option inside a right.
        assertEquals("a1b2c3", repo.tryGetAndroidID().rightValue().unsafeGet().unsafeGet());
    }
}
