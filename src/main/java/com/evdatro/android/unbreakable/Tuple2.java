/*
 * Holds two values of possibly different types in public final fields _1 and _2.
 */
package com.evdatro.android.unbreakable;

public final class Tuple2<A, B> {
    public final A _1;
    public final B _2;

    public Tuple2(A _1, B _2) {
        this._1 = _1;
        this._2 = _2;
    }

    public static <A, B> Tuple2<A, B> with(A _1, B _2) {
        return new Tuple2<>(_1, _2);
    }
}
