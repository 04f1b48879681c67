/*
 * Typed wrapper around the app ID string; with() rejects null with NullPointerException while the
 * public constructor does not check.
 */
package com.evdatro.android.iap.domain.value;

import com.evdatro.android.modeling.domain.value.BaseValue;

import java.util.Objects;

public final class IAPAppId extends BaseValue<String> {
    public IAPAppId(String value) {
        super(value);
    }

    public static IAPAppId with(String value) {
        Objects.requireNonNull(value, "IAPAppId value should not be null");
        return new IAPAppId(value);
    }
}
