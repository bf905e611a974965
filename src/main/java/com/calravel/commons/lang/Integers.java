/*
 * Three-way int comparison that returns exactly -1, 0 or 1.
 */
package com.calravel.commons.lang;

public class Integers {
  public static int compare(int i1, int i2) {
    if (i1 < i2) return -1;
    else if (i1 == i2) return 0;
    else return 1;
  }
}
