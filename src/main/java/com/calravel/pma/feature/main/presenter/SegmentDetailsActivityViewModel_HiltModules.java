/*
 * Registers SegmentDetailsActivityViewModel with Hilt's ViewModel factory. BindsModule places the
 * injected instance in the ViewModel map, and KeyModule places true under the same class key in
 * the key map. The factory checks that key map first, so without KeyModule it would not treat this
 * class as built by Hilt.
 */
package com.calravel.pma.feature.main.presenter;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SegmentDetailsActivityViewModel_HiltModules {
    /**
     * Only groups the nested modules; it has no instances.
     */
    private SegmentDetailsActivityViewModel_HiltModules() {
    }

    /**
     * Binds SegmentDetailsActivityViewModel into the ViewModel map under its class key.
     */
    @dagger.Module
    public abstract static class BindsModule {
        private BindsModule() {
        }

        @Binds
        @IntoMap
        @LazyClassKey(SegmentDetailsActivityViewModel.class)
        public abstract ViewModel binds(SegmentDetailsActivityViewModel vm);
    }

    /**
     * Adds a true entry under the same key, marking SegmentDetailsActivityViewModel as present in the key set.
     */
    @dagger.Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @Provides
        @IntoMap
        @LazyClassKey(SegmentDetailsActivityViewModel.class)
        public static boolean provide() {
            // The true value itself is not read; its key is.
            return true;
        }
    }
}
