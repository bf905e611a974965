/*
 * Holds the same class-name string key for the KeyModule binding, with keepFieldType declaring a
 * field of the view model type.
 */
package com.calravel.pma.feature.main.presenter;

public final class PledgeIconViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calravel.pma.feature.main.presenter.PledgeIconViewModel";

  static PledgeIconViewModel keepFieldType;
}
