/*
 * Typed wrapper around the IAP device ID string; with() throws NullPointerException on null, while
 * the constructor passes any value straight to BaseValue.
 */
package com.evdatro.android.iap.domain.value;

import com.evdatro.android.modeling.domain.value.BaseValue;

import java.util.Objects;

public final class IAPDeviceID extends BaseValue<String>{
    public IAPDeviceID(String value) {
        super(value);
    }
    
    public static IAPDeviceID with(String value) {
        Objects.requireNonNull(value, "IAPDeviceId value should not be null");
        return new IAPDeviceID(value);
    }
    
}
