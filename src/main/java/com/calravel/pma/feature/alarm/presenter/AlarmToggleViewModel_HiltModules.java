/*
 * Registers AlarmToggleViewModel with Dagger under a LazyClassKey, which keys by class name so the
 * class is loaded only when used. One module binds the instance into the ViewModel map, and the
 * other records the same key with the value true.
 */
package com.calravel.pma.feature.alarm.presenter;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AlarmToggleViewModel_HiltModules {
    private AlarmToggleViewModel_HiltModules() {
    }

    /**
     * Binds AlarmToggleViewModel into the ViewModel map under its class key.
     */
    @dagger.Module
    public abstract static class BindsModule {
        private BindsModule() {
        }

        @Binds
        @IntoMap
        @LazyClassKey(AlarmToggleViewModel.class)
        public abstract ViewModel binds(AlarmToggleViewModel vm);
    }

    /**
     * Publishes a true entry under the same class key, marking AlarmToggleViewModel as present in
     * the key set.
     */
    @dagger.Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @Provides
        @IntoMap
        @LazyClassKey(AlarmToggleViewModel.class)
        public static boolean provide() {
            return true;
        }
    }
}
