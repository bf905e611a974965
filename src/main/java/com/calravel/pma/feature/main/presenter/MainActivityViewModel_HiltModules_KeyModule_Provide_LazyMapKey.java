/*
 * Holds the MainActivityViewModel class name as a string key, plus a static field typed to that
 * class.
 */
package com.calravel.pma.feature.main.presenter;

public final class MainActivityViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MainActivityViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calravel.pma.feature.main.presenter.MainActivityViewModel";
}
