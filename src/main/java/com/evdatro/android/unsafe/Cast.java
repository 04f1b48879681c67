/*
 * Unchecked cast to the inferred type; a mismatch fails later, where used.
 */
package com.evdatro.android.unsafe;

public final class Cast {
    private Cast() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object o) {
        return (T) o;
    }
}
