/*
 * Exposes LiveFragmentViewModel_HiltModules.KeyModule.provide() as a Dagger Factory of Boolean.
 * create returns the single instance from InstanceHolder, and get boxes the result of provide.
 */
package com.calravel.pma.feature.main.presenter;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LiveFragmentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  // Returns the shared instance instead of a new factory, because the factory holds no state.
  public static LiveFragmentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LiveFragmentViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final LiveFragmentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LiveFragmentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
