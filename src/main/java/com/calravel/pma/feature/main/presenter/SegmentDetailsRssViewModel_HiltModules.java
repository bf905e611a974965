/*
 * Makes SegmentDetailsRssViewModel available through Hilt's ViewModel factory. The binding module
 * maps the class key to the injected instance, and the key module adds that same key with true to
 * the key map, which tells the factory to build this class through Hilt rather than through the
 * default factory.
 */
package com.calravel.pma.feature.main.presenter;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SegmentDetailsRssViewModel_HiltModules {
    /**
     * Exists only to group the two nested modules.
     */
    private SegmentDetailsRssViewModel_HiltModules() {
    }

    /**
     * Binds SegmentDetailsRssViewModel into the ViewModel map under its class key.
     */
    @dagger.Module
    public abstract static class BindsModule {
        private BindsModule() {
        }

        @Binds
        @IntoMap
        @LazyClassKey(SegmentDetailsRssViewModel.class)
        public abstract ViewModel binds(SegmentDetailsRssViewModel vm);
    }

    /**
     * Adds a true entry under the same key, marking SegmentDetailsRssViewModel as present in the key set.
     */
    @dagger.Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @Provides
        @IntoMap
        @LazyClassKey(SegmentDetailsRssViewModel.class)
        public static boolean provide() {
            // Only the presence of the key matters; the value is always true.
            return true;
        }
    }
}
