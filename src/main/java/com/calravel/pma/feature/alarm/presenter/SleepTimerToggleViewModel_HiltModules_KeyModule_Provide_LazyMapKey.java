/*
 * Keeps SleepTimerToggleViewModel's full class name as a string key, plus a field of that type.
 */
package com.calravel.pma.feature.alarm.presenter;

public final class SleepTimerToggleViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calravel.pma.feature.alarm.presenter.SleepTimerToggleViewModel";

  static SleepTimerToggleViewModel keepFieldType;
}
