/*
 * Exposes AccountSettingsViewModel_HiltModules.KeyModule.provide() as a Dagger Factory of Boolean.
 * create hands out one shared instance from InstanceHolder, and get boxes the value returned by
 * provide.
 */
package com.calravel.pma.feature.main.presenter;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AccountSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AccountSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AccountSettingsViewModel_HiltModules.KeyModule.provide();
  }

  // The nested holder class is initialized only on first access, so the shared instance is created
  // lazily and safely under the JVM's class initialization.
  private static final class InstanceHolder {
    static final AccountSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AccountSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
