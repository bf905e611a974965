/*
 * Integer and long helpers for clamping to a range and for whole-number percentages.
 */
package com.calravel.commons.lang;

public final class MathUtils {

    private MathUtils() {
    }

    /**
     * The value limited to the range [min, max].
     */
    public static int clamp(int value, int min, int max) {
        // For example, clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0; if min exceeds max,
        // min is returned.
        return Math.max(min, Math.min(max, value));
    }

    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * What part of {@code whole} {@code part} is, in whole percent rounded down.
     */
    public static int percentage(long part, long whole) {
        // Multiplies before dividing so precision is not lost; percentage(1, 3) gives 33. A whole
        // of zero throws ArithmeticException.
        return (int) (part * 100 / whole);
    }
}
