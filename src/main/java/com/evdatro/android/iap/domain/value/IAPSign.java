/*
 * Typed wrapper around the sign string; with() rejects null and the constructor does not, so use
 * with() where a null must fail early.
 */
package com.evdatro.android.iap.domain.value;

import com.evdatro.android.modeling.domain.value.BaseValue;

import java.util.Objects;

public final class IAPSign  extends BaseValue<String> {
    public IAPSign(String value) {
        super(value);
    }
    
    public static IAPSign with(String value) {
        Objects.requireNonNull(value, "IAPSign value should not be null");
        return new IAPSign(value);
    }
    
}
