/*
 * Dagger modules that put MessageRecordingViewModel into two class-keyed multibinding maps: one
 * maps the key to the view model binding, the other to a flag. The outer class only groups them
 * and cannot be instantiated.
 */
package com.calravel.pma.feature.messagerecording.presenter;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MessageRecordingViewModel_HiltModules {
  private MessageRecordingViewModel_HiltModules() {
  }

  /**
   * Registers MessageRecordingViewModel in the ViewModel map under its class key so the Hilt view model
   * factory can create it.
   */
  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MessageRecordingViewModel.class)
    public abstract ViewModel binds(MessageRecordingViewModel vm);
  }

  /**
   * Paired key entry: a true value marks MessageRecordingViewModel as an injectable view model key.
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MessageRecordingViewModel.class)
    public static boolean provide() {
      // The value is constant; only the presence of the key carries meaning.
      return true;
    }
  }
}
