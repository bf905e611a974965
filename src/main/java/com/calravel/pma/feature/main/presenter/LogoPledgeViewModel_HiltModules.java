/*
 * Registers LogoPledgeViewModel under a lazy class key in two Dagger maps. BindsModule maps the
 * key to the view model as a ViewModel, and KeyModule maps the same key to true. All three classes
 * have private constructors and are never instantiated.
 */
package com.calravel.pma.feature.main.presenter;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LogoPledgeViewModel_HiltModules {
    private LogoPledgeViewModel_HiltModules() {
    }

    @dagger.Module
    public abstract static class BindsModule {
        private BindsModule() {
        }

        @Binds
        @IntoMap
        @LazyClassKey(LogoPledgeViewModel.class)
        public abstract ViewModel binds(LogoPledgeViewModel vm);
    }

    @dagger.Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @Provides
        @IntoMap
        @LazyClassKey(LogoPledgeViewModel.class)
        public static boolean provide() {
            // Every entry from this method is true, so only the key distinguishes it.
            return true;
        }
    }
}
