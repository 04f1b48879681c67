/*
 * Wraps a device identifier string; the with factory rejects null with a message, while the public
 * constructor accepts any value.
 */
package com.evdatro.android.env.domain.value;

import com.evdatro.android.modeling.domain.value.BaseValue;

import java.util.Objects;

public final class DeviceID extends BaseValue<String> {
    public DeviceID(String value) {
        super(value);
    }

    public static DeviceID with(String value) {
        Objects.requireNonNull(value, "DeviceID value should not be null");
        return new DeviceID(value);
    }
}
