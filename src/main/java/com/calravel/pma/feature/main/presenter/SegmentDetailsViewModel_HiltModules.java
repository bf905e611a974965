/*
 * Registers SegmentDetailsViewModel with Hilt's ViewModel factory through two contributions under
 * one class key. BindsModule provides the injected instance to the ViewModel map, and KeyModule
 * marks the key as known, which the factory checks before it builds the class.
 */
package com.calravel.pma.feature.main.presenter;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SegmentDetailsViewModel_HiltModules {
    /**
     * Groups the nested modules and is never instantiated.
     */
    private SegmentDetailsViewModel_HiltModules() {
    }

    /**
     * Binds SegmentDetailsViewModel into the ViewModel map under its class key.
     */
    @dagger.Module
    public abstract static class BindsModule {
        private BindsModule() {
        }

        @Binds
        @IntoMap
        @LazyClassKey(SegmentDetailsViewModel.class)
        public abstract ViewModel binds(SegmentDetailsViewModel vm);
    }

    /**
     * Adds a true entry under the same key, marking SegmentDetailsViewModel as present in the key set.
     */
    @dagger.Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @Provides
        @IntoMap
        @LazyClassKey(SegmentDetailsViewModel.class)
        public static boolean provide() {
            // The map value is constant; what the factory reads is the key.
            return true;
        }
    }
}
