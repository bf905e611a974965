/*
 * Both checks accept null: isBlank counts it as blank, and isEmailValid counts it as invalid.
 */
package com.calravel.utils;

import android.util.Patterns;

public final class StringUtils {

    /**
     * The index letters of alphabetical lists.
     */
    public static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private StringUtils() {
    }

    /**
     * True for null, empty and whitespace-only strings.
     */
    public static boolean isBlank(String s) {
        // trim() strips every character up to U+0020, so tabs and newlines count as blank too.
        return s == null || s.trim().isEmpty();
    }

    public static boolean isEmailValid(String s) {
        // matches() needs the whole string to fit the pattern.
        return s != null && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }
}
