/*
 * Keeps AlarmToggleViewModel's full class name as a string key, plus a field of that type.
 */
package com.calravel.pma.feature.alarm.presenter;

public final class AlarmToggleViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calravel.pma.feature.alarm.presenter.AlarmToggleViewModel";

  static AlarmToggleViewModel keepFieldType;
}
