/*
 * Models success as the private Right subclass and failure as Left; the private constructor keeps
 * those two the only kinds, made through lift, fail and trying. map and flatMap act on a Right and
 * pass a Left's error through untouched, and mapLeft does the reverse. rightValue and leftValue
 * expose one side as an Option, so a null held on either side reads as none.
 */
package com.evdatro.android.unbreakable;

import java.util.function.Function;

/**
 * Either a failure (left) or a value (right).
 */
public abstract class Result<L, R> {

    private Result() {
    }

    /**
     * Like a Supplier that may throw checked exceptions, so trying can wrap calls such as I/O.
     */
    public interface Attempt<T> {
        T get() throws Exception;
    }

    public static <L, R> Result<L, R> lift(R value) {
        return new Right<>(value);
    }

    public static <L, R> Result<L, R> fail(L error) {
        return new Left<>(error);
    }

    /**
     * Runs the attempt; whatever it throws becomes the left side.
     */
    public static <T> Result<Exception, T> trying(Attempt<T> attempt) {
        // Only Exception and its subclasses are caught; an Error such as OutOfMemoryError still
        // propagates.
        try {
            return new Right<>(attempt.get());
        } catch (Exception e) {
            return new Left<>(e);
        }
    }

    public abstract <R2> Result<L, R2> map(Function<? super R, ? extends R2> f);

    public abstract <R2> Result<L, R2> flatMap(Function<? super R, ? extends Result<L, ? extends R2>> f);

    public abstract <L2> Result<L2, R> mapLeft(Function<? super L, ? extends L2> f);

    public abstract Option<R> rightValue();

    public abstract Option<L> leftValue();

    private static final class Right<L, R> extends Result<L, R> {
        private final R value;

        Right(R value) {
            this.value = value;
        }

        @Override
        public <R2> Result<L, R2> map(Function<? super R, ? extends R2> f) {
            // f runs at once; if it throws, the exception escapes instead of becoming a Left.
            return new Right<>(f.apply(value));
        }

        @Override
        @SuppressWarnings("unchecked")
        public <R2> Result<L, R2> flatMap(Function<? super R, ? extends Result<L, ? extends R2>> f) {
            // The cast narrows Result<L, ? extends R2> to Result<L, R2>, which holds because the
            // value is only read out.
            return (Result<L, R2>) f.apply(value);
        }

        @Override
        public <L2> Result<L2, R> mapLeft(Function<? super L, ? extends L2> f) {
            // A new Right is needed because the left type changes; the value itself is reused.
            return new Right<>(value);
        }

        @Override
        public Option<R> rightValue() {
            return Option.lift(value);
        }

        @Override
        public Option<L> leftValue() {
            return Option.none();
        }
    }

    private static final class Left<L, R> extends Result<L, R> {
        private final L error;

        Left(L error) {
            this.error = error;
        }

        @Override
        public <R2> Result<L, R2> map(Function<? super R, ? extends R2> f) {
            // f is never called on a Left; the same error moves into a Left of the new right type.
            return new Left<>(error);
        }

        @Override
        public <R2> Result<L, R2> flatMap(Function<? super R, ? extends Result<L, ? extends R2>> f) {
            return new Left<>(error);
        }

        @Override
        public <L2> Result<L2, R> mapLeft(Function<? super L, ? extends L2> f) {
            return new Left<>(f.apply(error));
        }

        @Override
        public Option<R> rightValue() {
            return Option.none();
        }

        @Override
        public Option<L> leftValue() {
            return Option.lift(error);
        }
    }
}
