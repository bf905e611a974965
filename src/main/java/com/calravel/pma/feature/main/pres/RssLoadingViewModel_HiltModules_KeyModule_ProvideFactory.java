/*
 * Exposes KeyModule's provide() as a Factory<Boolean>, and get() boxes the true that it returns.
 * create() hands out one shared instance held in a nested class, built when that class is first
 * loaded.
 */
package com.calravel.pma.feature.main.pres;

import dagger.internal.Factory;

public final class RssLoadingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RssLoadingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RssLoadingViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final RssLoadingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RssLoadingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
