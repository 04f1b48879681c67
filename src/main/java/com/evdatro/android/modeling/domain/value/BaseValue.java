/*
 * Base for value types that hold one public final value.
 */
package com.evdatro.android.modeling.domain.value;

public abstract class BaseValue<T> {
    public final T value;

    protected BaseValue(T value) {
        this.value = value;
    }
}
