/*
 * Records RssLoadingViewModel's class name as the KeyModule map key, with a field of that type.
 */
package com.calravel.pma.feature.main.pres;

public final class RssLoadingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static RssLoadingViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calravel.pma.feature.main.pres.RssLoadingViewModel";
}
