/*
 * Uses a null field as the absent state and shares one NONE instance across all types; every
 * accessor branches on isSome.
 */
package com.evdatro.android.unbreakable;

import java.util.NoSuchElementException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A value that may be absent; lift of null is none.
 */
public final class Option<T> {
    private static final Option<?> NONE = new Option<>(null);

    private final T value;

    private Option(T value) {
        this.value = value;
    }

    /**
     * The unchecked cast holds because NONE stores no value of any type.
     */
    @SuppressWarnings("unchecked")
    public static <T> Option<T> none() {
        return (Option<T>) NONE;
    }

    public static <T> Option<T> lift(T value) {
        return value == null ? none() : new Option<>(value);
    }

    public boolean isSome() {
        return value != null;
    }

    public <R> Option<R> map(Function<? super T, ? extends R> f) {
        // The result goes back through lift, so a function that returns null gives none.
        return isSome() ? lift(f.apply(value)) : none();
    }

    public void foreach(Consumer<? super T> f) {
        if (isSome()) {
            f.accept(value);
        }
    }

    public T getOrElse(Supplier<? extends T> other) {
        return isSome() ? value : other.get();
    }

    /**
     * Throws NoSuchElementException on none, so call it only once isSome is known to be true.
     */
    public T unsafeGet() {
        if (!isSome()) {
            throw new NoSuchElementException("Option is none");
        }
        return value;
    }
}
