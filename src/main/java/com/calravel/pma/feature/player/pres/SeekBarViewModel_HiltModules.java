/*
 * Declares two Dagger modules that add SeekBarViewModel to maps keyed by class name. BindsModule
 * maps the class to the view model as a ViewModel. KeyModule maps the same class key to true.
 */
package com.calravel.pma.feature.player.pres;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SeekBarViewModel_HiltModules {
  private SeekBarViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SeekBarViewModel.class)
    public abstract ViewModel binds(SeekBarViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SeekBarViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
