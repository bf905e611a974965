/*
 * Registers AccountSettingsViewModel with Hilt's ViewModel factory through two map entries under
 * the same class key. BindsModule maps the key to the injected instance, and KeyModule only
 * records that the key exists. The factory checks the key map before it takes the instance from
 * the binding map.
 */
package com.calravel.pma.feature.main.presenter;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AccountSettingsViewModel_HiltModules {
    /**
     * Holds only the nested modules and is never instantiated.
     */
    private AccountSettingsViewModel_HiltModules() {
    }

    /**
     * Binds AccountSettingsViewModel into the ViewModel map under its class key.
     */
    @dagger.Module
    public abstract static class BindsModule {
        private BindsModule() {
        }

        @Binds
        @IntoMap
        @LazyClassKey(AccountSettingsViewModel.class)
        public abstract ViewModel binds(AccountSettingsViewModel vm);
    }

    /**
     * Adds a true entry under the same key, marking AccountSettingsViewModel as present in the key set.
     */
    @dagger.Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @Provides
        @IntoMap
        @LazyClassKey(AccountSettingsViewModel.class)
        public static boolean provide() {
            // Only the key's presence matters here, and true is the value every entry carries.
            return true;
        }
    }
}
