/*
 * Produces endless sequences of random strings drawn from a given alphabet.
 */
package com.calravel.commons.lang;

import java.util.Random;

public final class Randoms {

    /**
     * An endless source of random values.
     */
    public interface RndSeq<T> {
        T next();
    }

    private Randoms() {
    }

    /**
     * Strings of {@code length} characters, each picked at random from {@code alphabet}.
     */
    public static RndSeq<String> onAlphabet(final String alphabet, final int length) {
        // One Random per sequence, shared by all calls to its next.
        final Random random = new Random();
        return () -> {
            StringBuilder sb = new StringBuilder(length);
            for (int i = 0; i < length; i++) {
                // An empty alphabet makes nextInt(0) throw IllegalArgumentException once length is
                // above zero; a length of zero always gives "".
                sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
            }
            return sb.toString();
        };
    }
}
