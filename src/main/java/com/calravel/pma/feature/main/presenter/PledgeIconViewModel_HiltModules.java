/*
 * Connects PledgeIconViewModel to Hilt's ViewModel factory with a pair of map entries under one
 * class key. The binding entry supplies the injected instance, and the key entry tells the factory
 * that this class belongs to Hilt, so a request for it is not passed on to the default factory.
 */
package com.calravel.pma.feature.main.presenter;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PledgeIconViewModel_HiltModules {
    /**
     * The nested modules are the only content; no instance is made.
     */
    private PledgeIconViewModel_HiltModules() {
    }

    /**
     * Binds PledgeIconViewModel into the ViewModel map under its class key.
     */
    @dagger.Module
    public abstract static class BindsModule {
        private BindsModule() {
        }

        @Binds
        @IntoMap
        @LazyClassKey(PledgeIconViewModel.class)
        public abstract ViewModel binds(PledgeIconViewModel vm);
    }

    /**
     * Adds a true entry under the same key, marking PledgeIconViewModel as present in the key set.
     */
    @dagger.Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @Provides
        @IntoMap
        @LazyClassKey(PledgeIconViewModel.class)
        public static boolean provide() {
            // The key is what counts; the value is always true.
            return true;
        }
    }
}
