/*
 * Wraps the Boolean from SleepTimerToggleViewModel_HiltModules.KeyModule.provide as a factory; get
 * and provide both delegate there.
 */
package com.calravel.pma.feature.alarm.presenter;

import dagger.internal.Factory;

public final class SleepTimerToggleViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SleepTimerToggleViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SleepTimerToggleViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Loaded on the first create call, so one shared instance is made lazily and reused.
   */
  private static final class InstanceHolder {
    static final SleepTimerToggleViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SleepTimerToggleViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
