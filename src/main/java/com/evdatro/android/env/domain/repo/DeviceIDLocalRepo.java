/*
 * Reads device identifiers and keeps one DeviceID in local storage; each method returns a
 * ModelError on the left, and every getter or load wraps its answer in an Option that may be
 * empty.
 */
package com.evdatro.android.env.domain.repo;

import com.evdatro.android.env.domain.value.DeviceID;
import com.evdatro.android.modeling.domain.error.ModelError;
import com.evdatro.android.unbreakable.Option;
import com.evdatro.android.unbreakable.Result;

public interface DeviceIDLocalRepo {
    Result<ModelError, Option<String>> tryGetSerialNO();

    Result<ModelError, Option<String>> tryGetAndroidID();

    Result<ModelError, Option<String>> tryGetIMEI();

    Result<ModelError, Option<String>> tryGetMAC();

    Result<ModelError, DeviceID> saveDeviceID(DeviceID deviceID);

    Result<ModelError, Option<DeviceID>> loadDeviceID();
}
