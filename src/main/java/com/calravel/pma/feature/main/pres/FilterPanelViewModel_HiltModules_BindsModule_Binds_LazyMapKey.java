/*
 * Records FilterPanelViewModel's class name as its lazy map key, with a field of that type.
 */
package com.calravel.pma.feature.main.pres;

public final class FilterPanelViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static FilterPanelViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calravel.pma.feature.main.pres.FilterPanelViewModel";
}
