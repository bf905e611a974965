/*
 * Makes LiveFragmentViewModel buildable by Hilt's ViewModel factory. One module puts the instance
 * into the ViewModel map under the class key, and the other puts true under that key in the key
 * map, which the factory consults before it asks for the instance.
 */
package com.calravel.pma.feature.main.presenter;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LiveFragmentViewModel_HiltModules {
    /**
     * A holder for the two nested modules, with no instances.
     */
    private LiveFragmentViewModel_HiltModules() {
    }

    /**
     * Binds LiveFragmentViewModel into the ViewModel map under its class key.
     */
    @dagger.Module
    public abstract static class BindsModule {
        private BindsModule() {
        }

        @Binds
        @IntoMap
        @LazyClassKey(LiveFragmentViewModel.class)
        public abstract ViewModel binds(LiveFragmentViewModel vm);
    }

    /**
     * Adds a true entry under the same key, marking LiveFragmentViewModel as present in the key set.
     */
    @dagger.Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @Provides
        @IntoMap
        @LazyClassKey(LiveFragmentViewModel.class)
        public static boolean provide() {
            // The boolean carries no meaning of its own; an entry existing is what counts.
            return true;
        }
    }
}
