/*
 * Wraps the Boolean from AlarmToggleViewModel_HiltModules.KeyModule.provide as a factory; get and
 * provide both delegate there.
 */
package com.calravel.pma.feature.alarm.presenter;

import dagger.internal.Factory;

public final class AlarmToggleViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AlarmToggleViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AlarmToggleViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Loaded on the first create call, so one shared instance is made lazily and reused.
   */
  private static final class InstanceHolder {
    static final AlarmToggleViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AlarmToggleViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
