/*
 * Registers StationLayoutsViewModel under its class key in two Dagger map multibindings.
 * BindsModule contributes the view model as a ViewModel, and KeyModule contributes true for the
 * same key. Private constructors keep the holder class and both modules from being instantiated.
 */
package com.calravel.pma.feature.main.pres;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StationLayoutsViewModel_HiltModules {
  private StationLayoutsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(StationLayoutsViewModel.class)
    public abstract ViewModel binds(StationLayoutsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(StationLayoutsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
