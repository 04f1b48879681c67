/*
 * Wraps the endpoint path that CGS appends to the base URL; with rejects null, while the
 * constructor does not.
 */
package com.evdatro.android.network.domain.value;

import com.evdatro.android.modeling.domain.value.BaseValue;

import java.util.Objects;

public final class CGSEndpoint extends BaseValue<String> {
    public CGSEndpoint(String value) {
        super(value);
    }

    public static CGSEndpoint with(String path) {
        Objects.requireNonNull(path, "CGSEndpoint path should not be null");
        return new CGSEndpoint(path);
    }
}
