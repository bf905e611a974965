/*
 * Static array helpers: set comparison of object arrays, an all-equal check on int arrays, and
 * indexed lookup with a fallback default.
 */
package com.calravel.commons.lang;

import java.util.TreeSet;

public final class Arrays {
  public static <T> boolean equalAsSets(T[] a1, T[] a2) {
    // TreeSet drops duplicates and order, so {a, a, b} equals {b, a}; elements need a natural
    // ordering.
    TreeSet<T> s1 = new TreeSet<>(java.util.Arrays.asList(a1));
    TreeSet<T> s2 = new TreeSet<>(java.util.Arrays.asList(a2));
    return s1.equals(s2);
  }

  /**
   * An empty array passes and returns true.
   */
  public static boolean containsOnly(int[] array, int valueToFind) {
    for (int t : array) {
      if (valueToFind != t) return false;
    }
    return true;
  }

  public static <T> T getElement(T[] array, int i, T defaultValue) {
    // Null, empty or too-short arrays give the default, and so does a null element.
    if (LangUtils.isEmpty(array) || array.length < i + 1) return defaultValue;
    T result = array[i];
    return (result != null) ? result : defaultValue;
  }
}
