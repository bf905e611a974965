/*
 * Dagger modules for SleepTimerToggleViewModel under a lazy class key, which names the class as a
 * string so it is not loaded early. BindsModule puts the view model into the ViewModel map, and
 * KeyModule puts true into a Boolean map under that key.
 */
package com.calravel.pma.feature.alarm.presenter;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SleepTimerToggleViewModel_HiltModules {
    /**
     * This is a holder only; the private constructors keep it and its modules from being
     * instantiated.
     */
    private SleepTimerToggleViewModel_HiltModules() {
    }

    /**
     * Binds SleepTimerToggleViewModel into the ViewModel map under its class key.
     */
    @dagger.Module
    public abstract static class BindsModule {
        private BindsModule() {
        }

        @Binds
        @IntoMap
        @LazyClassKey(SleepTimerToggleViewModel.class)
        public abstract ViewModel binds(SleepTimerToggleViewModel vm);
    }

    /**
     * Publishes a true entry under the same class key, marking SleepTimerToggleViewModel as present in
     * the key set.
     */
    @dagger.Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @Provides
        @IntoMap
        @LazyClassKey(SleepTimerToggleViewModel.class)
        public static boolean provide() {
            return true;
        }
    }
}
