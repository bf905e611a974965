/*
 * Supplies the Boolean from SeekBarViewModel_HiltModules.KeyModule.provide(); get() and provide()
 * both delegate there on every call. The factory holds no state, so create() returns one shared
 * instance. The holder class creates that instance lazily, on first access.
 */
package com.calravel.pma.feature.player.presenter;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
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
