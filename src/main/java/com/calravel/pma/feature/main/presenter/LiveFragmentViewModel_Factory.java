/*
 * Builds LiveFragmentViewModel instances for Dagger from a StationService provider and a
 * LiveManualRefreshNotifier provider. The constructor and create only store the providers. get
 * resolves both on every call and passes them to newInstance, so each call yields a new view
 * model.
 */
package com.calravel.pma.feature.main.presenter;

import com.calravel.pma.StationService;
import com.calravel.pma.feature.main.pres.LiveManualRefreshNotifier;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class LiveFragmentViewModel_Factory implements Factory<LiveFragmentViewModel> {
    private final Provider<StationService> stationServiceProvider;

    private final Provider<LiveManualRefreshNotifier> liveManualRefreshNotifierProvider;

    public LiveFragmentViewModel_Factory(Provider<StationService> stationServiceProvider,
            Provider<LiveManualRefreshNotifier> liveManualRefreshNotifierProvider) {
        this.stationServiceProvider = stationServiceProvider;
        this.liveManualRefreshNotifierProvider = liveManualRefreshNotifierProvider;
    }

    @Override
    public LiveFragmentViewModel get() {
        // The station service is resolved before the notifier, matching the constructor's argument
        // order. Both are fetched at call time, not when the factory is built.
        return newInstance(stationServiceProvider.get(), liveManualRefreshNotifierProvider.get());
    }

    public static LiveFragmentViewModel_Factory create(
            Provider<StationService> stationServiceProvider,
            Provider<LiveManualRefreshNotifier> liveManualRefreshNotifierProvider) {
        // Same as the constructor; it gives callers a static way to obtain the factory.
        return new LiveFragmentViewModel_Factory(stationServiceProvider, liveManualRefreshNotifierProvider);
    }

    public static LiveFragmentViewModel newInstance(StationService stationService,
            LiveManualRefreshNotifier liveManualRefreshNotifier) {
        // Builds the view model from resolved dependencies, bypassing the providers.
        return new LiveFragmentViewModel(stationService, liveManualRefreshNotifier);
    }
}
