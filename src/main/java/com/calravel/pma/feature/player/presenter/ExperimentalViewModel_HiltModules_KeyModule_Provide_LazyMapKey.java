/*
 * Exposes ExperimentalViewModel's fully qualified name as a string key; keepFieldType only
 * references the class by type.
 */
package com.calravel.pma.feature.player.presenter;

public final class ExperimentalViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ExperimentalViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calravel.pma.feature.player.presenter.ExperimentalViewModel";
}
