/*
 * Holds the view model's fully qualified class name as a string key; keepFieldType only declares a
 * field of that class type.
 */
package com.calravel.pma.feature.main.presenter;

public final class PledgeIconViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calravel.pma.feature.main.presenter.PledgeIconViewModel";

  static PledgeIconViewModel keepFieldType;
}
