/*
 * Provides a null-tolerant optional wrapper and a type-matching chain. A match begins unmatched;
 * each is(type) creates a Case bound to the current Match and a type. Its yield or then returns a
 * new Match, or for a non-matching then the same Match. Once a case matches, matched stays true
 * and later cases are skipped, so the first matching case decides the result. For example,
 * match(5) with is(String.class).yield(s -> 1), then is(Integer.class).yield(i -> i * 2), gives
 * Optional[10].
 */
package com.calravel.commons.funx;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Small functional helpers: an optional value and matching a value by its type.
 */
public final class Funx {

    private Funx() {
    }

    public static <T> Opt<T> optional(T value) {
        return new Opt<>(value);
    }

    /**
     * Starts matching the value against types; the first case whose type the value has wins.
     */
    public static <T> Match<T, Object> match(T value) {
        // Unmatched with a null result; Object is only a placeholder type until the first yield
        // sets R.
        return new Match<>(value, false, null);
    }

    /**
     * A value that may be null.
     */
    public static final class Opt<T> {
        private final T value;

        private Opt(T value) {
            this.value = value;
        }

        public Opt<T> filterNot(Predicate<? super T> predicate) {
            // A null value stays as it is without calling the predicate; a value that passes the
            // predicate becomes an empty Opt.
            return value != null && predicate.test(value) ? new Opt<>(null) : this;
        }

        public <R> Opt<R> map(Function<? super T, ? extends R> fn) {
            // fn is skipped for null, and a null from fn gives an empty Opt, so chains never throw
            // on missing values.
            return new Opt<>(value == null ? null : fn.apply(value));
        }

        public Optional<T> toJava() {
            return Optional.ofNullable(value);
        }

        public T orNull() {
            return value;
        }
    }

    public static final class Match<T, R> {
        private final T value;
        private final boolean matched;
        private final R result;

        private Match(T value, boolean matched, R result) {
            this.value = value;
            this.matched = matched;
            this.result = result;
        }

        /**
         * Binds the type to this Match; nothing is tested until yield or then is called on the
         * Case.
         */
        public <C> Case<T, C, R> is(Class<C> type) {
            return new Case<>(this, type);
        }

        /**
         * The result of the case that matched, or empty when none did (or it gave null).
         */
        public Optional<R> toJavaOptional() {
            // A matching case whose function returned null also gives empty, so empty alone cannot
            // tell "no match" from "null result".
            return matched ? Optional.ofNullable(result) : Optional.empty();
        }
    }

    public static final class Case<T, C, R> {
        private final Match<T, R> match;
        private final Class<C> type;

        private Case(Match<T, R> match, Class<C> type) {
            this.match = match;
            this.type = type;
        }

        private boolean applies() {
            // Fails once any earlier case matched, and also for a null value, since
            // isInstance(null) is false.
            return !match.matched && type.isInstance(match.value);
        }

        /**
         * When this case matches, its result is the function's value.
         */
        @SuppressWarnings("unchecked")
        public <R2> Match<T, R2> yield(Function<? super C, ? extends R2> fn) {
            if (applies()) {
                // Cast is safe because applies just checked isInstance.
                return new Match<>(match.value, true, fn.apply(type.cast(match.value)));
            }
            // A case that does not apply still retypes the chain to R2. The earlier result, from
            // an earlier match or null, is carried over unchecked.
            return new Match<>(match.value, match.matched, (R2) match.result);
        }

        /**
         * When this case matches, the value is handed to the consumer.
         */
        public Match<T, R> then(Consumer<? super C> fn) {
            if (applies()) {
                fn.accept(type.cast(match.value));
                // A result already set by an earlier yield is kept, while matched becomes true so
                // later cases are skipped.
                return new Match<>(match.value, true, match.result);
            }
            // The same Match is returned, so the chain state is unchanged when this case does not
            // apply.
            return match;
        }
    }
}
