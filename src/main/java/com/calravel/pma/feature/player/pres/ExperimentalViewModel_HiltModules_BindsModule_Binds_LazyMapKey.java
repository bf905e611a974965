/*
 * Holds the class-name string that keys the BindsModule map entry, together with a field of that
 * view model type.
 */
package com.calravel.pma.feature.player.pres;

public final class ExperimentalViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ExperimentalViewModel keepFieldType;
  public static String lazyClassKeyName = "com.calravel.pma.feature.player.pres.ExperimentalViewModel";
}
