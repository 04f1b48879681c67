/*
 * Typed wrapper around the pay order token, whose value Scheme sends as the ft query parameter;
 * with() rejects null, the constructor does not.
 */
package com.evdatro.android.iap.domain.value;

import com.evdatro.android.modeling.domain.value.BaseValue;

import java.util.Objects;

public final class PayOrderToken extends BaseValue<String> {
    public PayOrderToken(String value) {
        super(value);
    }

    public static PayOrderToken with(String value) {
        Objects.requireNonNull(value, "PayOrderToken value should not be null");
        return new PayOrderToken(value);
    }
}
