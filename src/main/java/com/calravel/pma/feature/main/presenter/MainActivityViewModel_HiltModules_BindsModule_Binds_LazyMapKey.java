/*
 * Keeps the MainActivityViewModel class name as a string map key, beside a static field typed to
 * that class.
 */
package com.calravel.pma.feature.main.presenter;

public final class MainActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MainActivityViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calravel.pma.feature.main.presenter.MainActivityViewModel";
}
