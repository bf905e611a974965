/*
 * Holds the SegmentDetailsViewModel class name as a string key, plus a static field typed to that
 * class.
 */
package com.calravel.pma.feature.main.presenter;

public final class SegmentDetailsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SegmentDetailsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calravel.pma.feature.main.presenter.SegmentDetailsViewModel";
}
