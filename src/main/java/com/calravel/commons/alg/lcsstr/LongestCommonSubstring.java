/*
 * Finds the longest run of equal bytes shared by two array ranges by brute force. For every pair
 * of start positions it extends a match byte by byte, keeps the longest run seen, and returns
 * early once a longer run reaches the threshold. Results are written into the caller's
 * three-element array, which is also the return value.
 */
package com.calravel.commons.alg.lcsstr;

import com.calravel.commons.lang.LangUtils;

public class LongestCommonSubstring {
    /**
     * Get longest common substring for two arrays
     *
     * @param a Array one
     * @param a0 specifying index of analysed data in array a (i.e. first byte inclusive)
     * @param a1 specifying index of analysed data in array a (i.e. last byte exclusive)
     * @param b Array two
     * @param b0 specifying index of analysed data in array b (i.e. first byte inclusive)
     * @param b1 specifying index of analysed data in array b (i.e. last byte exclusive)
     * @param threshold You can specify threshold: if exist substring of specified length,
     *                  algorithm stop immediately and return result. It is useful for stream
     *                  analysis.
     * @param out Temporary array. Should be length of three. If you don't have one, just pass three
     *            element ints array
     * @return Returns {@code out} filled with three elements:
     *                  [0] = substring start position in array 1
     *                  [1] = substring start position in array 2
     *                  [2] = substring length
     *                 Returned length can be smaller than threshold, in case if threshold is greater than
     *                 any substring length.
     */
    public static int[] ofTwoArrays(final byte[] a, final int a0, final int a1,
                                    final byte[] b, final int b0, final int b1,
                                    final int threshold, final int[] out) {

        LangUtils.require(a1 >= a0 && a1 <= a.length, "a1 should be within interval [a0, a.length]");
        LangUtils.require(b1 >= b0 && b1 <= b.length, "b1 should be within interval [b0, b.length]");

        // These starting values, -1 indices with length 0, are what callers get when no byte is
        // shared or when either range is empty, since the loops then never run.
        int finalI = -1;
        int finalJ = -1;
        int finalLen = 0;

        for (int i = a0; i < a1; i++) {
            for (int j = b0; j < b1; j++) {
                // When the first bytes differ, the while test fails at once and len stays 0. Each
                // extension re-checks both range ends, so reads stay below a1 and b1. The cost
                // grows with the product of the range lengths times the match length.
                int len = 0;
                while (a[i + len] == b[j + len]) {
                    len++;
                    if (i + len >= a1 || j + len >= b1) {
                        break;
                    }
                }
                // Strictly greater keeps the earliest start pair among equally long runs. Example:
                // a = "abcd", b = "xbcy", threshold 3: the pair (1,1) gives len 2, which is
                // recorded but is below the threshold, so scanning continues and the result is [1,
                // 1, 2]. With threshold 2 the same pair returns at once.
                if (len > finalLen) {
                    // A threshold of 1 or less makes the first shared byte end the search.
                    if (len >= threshold) {
                        finalLen = len;
                        finalI = i;
                        finalJ = j;
                        out[0] = finalI;
                        out[1] = finalJ;
                        out[2] = finalLen;

                        return out;
                    } else {
                        finalLen = len;
                        finalI = i;
                        finalJ = j;
                    }
                }
            }
        }

        out[0] = finalI;
        out[1] = finalJ;
        out[2] = finalLen;

        return out;
    }

    private static void checkArg(boolean condition, String errorMsg) {
        if (!condition) {
            throw new IllegalArgumentException(errorMsg);
        }
    }
}
