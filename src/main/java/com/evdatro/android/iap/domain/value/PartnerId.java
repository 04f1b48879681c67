/*
 * Typed wrapper around the partner ID string; with() throws NullPointerException on null, while
 * the public constructor accepts it unchecked.
 */
package com.evdatro.android.iap.domain.value;

import com.evdatro.android.modeling.domain.value.BaseValue;

import java.util.Objects;

public final class PartnerId  extends BaseValue<String> {

    public PartnerId(String value) {
        super(value);
    }
    
    public static PartnerId with(String value) {
        Objects.requireNonNull(value, "ParterId value should not be null");
        return new PartnerId(value);
    }
    
}
