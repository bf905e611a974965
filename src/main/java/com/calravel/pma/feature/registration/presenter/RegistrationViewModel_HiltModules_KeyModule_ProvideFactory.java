/*
 * Wraps the Boolean from RegistrationViewModel_HiltModules.KeyModule.provide() as a Dagger
 * factory. get and provide both delegate to that module method. create always returns one shared
 * instance, which the nested holder class builds on first use.
 */
package com.calravel.pma.feature.registration.presenter;

import dagger.internal.Factory;

public final class RegistrationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RegistrationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RegistrationViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final RegistrationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RegistrationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
