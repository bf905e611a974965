/*
 * Builds ArgumentsProvider instances for Dagger from a SavedStateHandle provider, generic over a
 * Parcelable argument type. get resolves the handle on every call and wraps it in a new
 * ArgumentsProvider.
 */
package com.calravel.pma.feature.main.presenter;

import android.os.Parcelable;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ArgumentsProvider_Factory<T extends Parcelable> implements Factory<ArgumentsProvider<T>> {
    private final Provider<SavedStateHandle> savedStateHandleProvider;

    public ArgumentsProvider_Factory(Provider<SavedStateHandle> savedStateHandleProvider) {
        this.savedStateHandleProvider = savedStateHandleProvider;
    }

    @Override
    public ArgumentsProvider<T> get() {
        return newInstance(savedStateHandleProvider.get());
    }

    // The type parameter is chosen by the caller, so one stored provider can back factories for
    // different argument types.
    public static <T extends Parcelable> ArgumentsProvider_Factory<T> create(
            Provider<SavedStateHandle> savedStateHandleProvider) {
        return new ArgumentsProvider_Factory<T>(savedStateHandleProvider);
    }

    public static <T extends Parcelable> ArgumentsProvider<T> newInstance(
            SavedStateHandle savedStateHandle) {
        // Constructs the wrapper directly from a resolved handle, bypassing the provider.
        return new ArgumentsProvider<T>(savedStateHandle);
    }
}
