/*
 * Stores the SegmentDetailsRssViewModel class name as a string map key, along with a static field
 * typed to that class.
 */
package com.calravel.pma.feature.main.presenter;

public final class SegmentDetailsRssViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SegmentDetailsRssViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calravel.pma.feature.main.presenter.SegmentDetailsRssViewModel";
}
