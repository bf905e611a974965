/*
 * Lets Hilt's ViewModel factory create MainActivityViewModel. BindsModule contributes the injected
 * instance to the ViewModel map, and KeyModule contributes a true entry under the same class key
 * to the key map. The factory builds through Hilt only for classes it finds among those keys.
 */
package com.calravel.pma.feature.main.presenter;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MainActivityViewModel_HiltModules {
    /**
     * Never instantiated; it exists only to group the nested modules.
     */
    private MainActivityViewModel_HiltModules() {
    }

    /**
     * Binds MainActivityViewModel into the ViewModel map under its class key.
     */
    @dagger.Module
    public abstract static class BindsModule {
        private BindsModule() {
        }

        @Binds
        @IntoMap
        @LazyClassKey(MainActivityViewModel.class)
        public abstract ViewModel binds(MainActivityViewModel vm);
    }

    /**
     * Adds a true entry under the same key, marking MainActivityViewModel as present in the key set.
     */
    @dagger.Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @Provides
        @IntoMap
        @LazyClassKey(MainActivityViewModel.class)
        public static boolean provide() {
            // Every entry in the key map is true; only the key is read.
            return true;
        }
    }
}
