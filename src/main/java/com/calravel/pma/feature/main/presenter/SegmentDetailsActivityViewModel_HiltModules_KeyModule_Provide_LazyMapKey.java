/*
 * Keeps the SegmentDetailsActivityViewModel class name as a string key, plus a static field typed
 * to that class.
 */
package com.calravel.pma.feature.main.presenter;

public final class SegmentDetailsActivityViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SegmentDetailsActivityViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calravel.pma.feature.main.presenter.SegmentDetailsActivityViewModel";
}
