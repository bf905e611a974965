/*
 * Wraps KeyModule.provide() as a Dagger Factory of Boolean. create() returns one shared instance
 * from a nested holder class, so that instance is built on first use and then reused.
 */
package com.calravel.pma.feature.player.pres;

import dagger.internal.Factory;

public final class PlayerControlViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PlayerControlViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlayerControlViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PlayerControlViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlayerControlViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
