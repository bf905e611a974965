/*
 * Holds the class-name string that keys the KeyModule map entry, together with a field of that
 * view model type.
 */
package com.calravel.pma.feature.player.pres;

public final class PlayerControlViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static PlayerControlViewModel keepFieldType;
  public static String lazyClassKeyName = "com.calravel.pma.feature.player.pres.PlayerControlViewModel";
}
