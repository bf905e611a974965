/*
 * Wraps KeyModule.provide() as a Dagger Factory of Boolean. create() returns one shared instance
 * from a nested holder class, built on first use and reused afterwards.
 */
package com.calravel.pma.feature.player.pres;

import dagger.internal.Factory;

public final class SeekBarViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SeekBarViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SeekBarViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final SeekBarViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SeekBarViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
