/*
 * Wraps one app-wide SharedPreferences file, named by PREF_KEY and opened with mode 0 (private).
 * It offers typed save and remove helpers, plus list helpers that flatten a list into a single
 * delimited string. Every write goes through commit(), which writes synchronously, so the caller
 * blocks until storage is updated and gets back whether it succeeded. A list must be read back
 * with the same delimiter it was saved with.
 */
package com.prisaren.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Utility methods for getting and setting SharedPreferences
 */
public class PrefHelper {
    /**
     * Every helper, including getSharedPreferences used by other classes, works on this one file,
     * so all keys share a single namespace.
     */
    private static final String PREF_KEY = "com.prisaren.SharedPreferences";

    /**
     * The private constructor prevents instantiation; all members are static.
     */
    private PrefHelper() {}

    public static boolean savePref(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_KEY, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit() returns true only when the change reached storage; the overloads below return
        // its result the same way.
        return editor.commit();
    }

    public static boolean savePref(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_KEY, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean savePref(Context context, String key, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_KEY, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static boolean savePref(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_KEY, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean removePref(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_KEY, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        return editor.commit();
    }

    public static boolean saveStringListPref(Context context, String key, List<String> values, String delimiter) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_KEY, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        StringBuilder flattenedList = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            // The delimiter goes only between items, so ["a","b","c"] with "," becomes "a,b,c" and
            // an empty list becomes "". An item that itself contains the delimiter comes back as
            // several items on read.
            if (i > 0) flattenedList.append(delimiter);
            flattenedList.append(values.get(i));
        }
        editor.putString(key, flattenedList.toString());

        return editor.commit();
    }

    public static List<String> getStringListPref(Context context, String key, String delimiter) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // A missing key reads as empty, and trim() means an all-whitespace value also gives an
        // empty list.
        String flattenedList = sharedPreferences.getString(key, "").trim();
        List<String> values = new ArrayList<String>();

        if (flattenedList.length() > 0) {
            // Pattern.quote makes the delimiter literal, so "|" or "." split as plain characters.
            // split also drops trailing empty strings, so "a,b," yields [a, b].
            String[] items = flattenedList.split(Pattern.quote(delimiter));

            for (int i = 0; i < items.length; i++) {
                values.add(items[i]);
            }
        }

        return values;
    }

    public static boolean saveIntegerListPref(Context context, String key, List<Integer> values, String delimiter) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_KEY, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        StringBuilder flattenedList = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) flattenedList.append(delimiter);
            // Each Integer is written with toString, so [3, 17] with ";" becomes "3;17". A null
            // element throws NullPointerException here.
            flattenedList.append(values.get(i).toString());
        }

        editor.putString(key, flattenedList.toString());
        return editor.commit();
    }

    public static List<Integer> getIntegerListPref(Context context, String key, String delimiter) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String flattenedList = sharedPreferences.getString(key, "").trim();
        List<Integer> values = new ArrayList<Integer>();

        if (flattenedList.length() > 0) {
            String[] items = flattenedList.split(Pattern.quote(delimiter));

            for (int i = 0; i < items.length; i++) {
                // parseInt throws NumberFormatException for any non-numeric item. For example,
                // "3;;17" splits into "3", "" and "17", and the empty item fails.
                values.add(Integer.parseInt(items[i]));
            }
        }

        return values;
    }

    /**
     * Returns the same file the save helpers write to, for callers that read values directly.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREF_KEY, 0);
    }
}
