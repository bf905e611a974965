/*
 * Holds exactly one of two values, with a boolean recording which side is set. Either value may
 * itself be null and the side is still known. The getters throw NoSuchElementException when asked
 * for the absent side. Map transforms only a right value and carries a left through untouched.
 */
package com.calravel.commons.funx;

import java.util.NoSuchElementException;
import java.util.function.Function;

/**
 * One of two values: a left one or a right one. Mapping works on the right side.
 */
public final class Either<L, R> {
    /**
     * A separate flag is needed because a null value cannot tell the two sides apart.
     */
    private final boolean right;
    private final L leftValue;
    private final R rightValue;

    private Either(boolean right, L leftValue, R rightValue) {
        this.right = right;
        this.leftValue = leftValue;
        this.rightValue = rightValue;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(false, value, null);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(true, null, value);
    }

    public boolean isLeft() {
        return !right;
    }

    public boolean isRight() {
        return right;
    }

    public L getLeft() {
        // Checked before reading, so left(null) still returns null here rather than throwing.
        if (right) throw new NoSuchElementException("Either is right");
        return leftValue;
    }

    public R getRight() {
        if (!right) throw new NoSuchElementException("Either is left");
        return rightValue;
    }

    public <R2> Either<L, R2> map(Function<? super R, ? extends R2> fn) {
        // A left value is repackaged rather than cast, so the result's type parameter changes
        // safely; fn is never called for a left.
        return right ? Either.right(fn.apply(rightValue)) : Either.left(leftValue);
    }

    public <L2, R2> Either<L2, R2> mapBoth(Function<? super L, ? extends L2> leftFn,
                                          Function<? super R, ? extends R2> rightFn) {
        // Exactly one of the two functions runs, chosen by the side.
        return right ? Either.right(rightFn.apply(rightValue)) : Either.left(leftFn.apply(leftValue));
    }

    @Override
    public String toString() {
        return right ? "Right(" + rightValue + ")" : "Left(" + leftValue + ")";
    }
}
