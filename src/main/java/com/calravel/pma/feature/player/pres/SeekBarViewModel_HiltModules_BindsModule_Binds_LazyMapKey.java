/*
 * Holds the class-name string that keys the BindsModule map entry, with a field of that type.
 */
package com.calravel.pma.feature.player.pres;

public final class SeekBarViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SeekBarViewModel keepFieldType;
  public static String lazyClassKeyName = "com.calravel.pma.feature.player.pres.SeekBarViewModel";
}
