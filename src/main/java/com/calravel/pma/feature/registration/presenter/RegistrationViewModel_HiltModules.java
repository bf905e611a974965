/*
 * Two Dagger modules register RegistrationViewModel with Hilt under the same LazyClassKey.
 * BindsModule puts the instance into the ViewModel map, and KeyModule puts a matching boolean
 * entry into a map keyed the same way. The outer class and both modules have private constructors,
 * since only their bindings are used.
 */
package com.calravel.pma.feature.registration.presenter;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RegistrationViewModel_HiltModules {
  private RegistrationViewModel_HiltModules() {
  }

  /**
   * Registers RegistrationViewModel in the ViewModel map under its class key so the Hilt view model
   * factory can create it.
   */
  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(RegistrationViewModel.class)
    public abstract ViewModel binds(RegistrationViewModel vm);
  }

  /**
   * Paired key entry: a true value marks RegistrationViewModel as an injectable view model key.
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RegistrationViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
