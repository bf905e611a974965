/*
 * Keeps the SegmentDetailsRssViewModel class name as a string key, plus a static field typed to
 * that class.
 */
package com.calravel.pma.feature.main.presenter;

public final class SegmentDetailsRssViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SegmentDetailsRssViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calravel.pma.feature.main.presenter.SegmentDetailsRssViewModel";
}
