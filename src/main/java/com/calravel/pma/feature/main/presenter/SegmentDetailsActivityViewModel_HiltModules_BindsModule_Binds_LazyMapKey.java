/*
 * Stores the SegmentDetailsActivityViewModel class name as a string map key, alongside a static
 * field typed to that class.
 */
package com.calravel.pma.feature.main.presenter;

public final class SegmentDetailsActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SegmentDetailsActivityViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calravel.pma.feature.main.presenter.SegmentDetailsActivityViewModel";
}
