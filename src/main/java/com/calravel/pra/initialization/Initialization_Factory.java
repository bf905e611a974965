/*
 * Dagger factory that builds Initialization from two providers: get resolves both providers and
 * passes their values to the constructor. The static create and newInstance methods build either
 * the factory or the object directly.
 */
package com.calravel.pra.initialization;

import com.calravel.pma.StationService;
import com.calravel.pma.feature.main.interactor.OnApplicationLaunchHook;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class Initialization_Factory implements Factory<Initialization> {
  private final Provider<StationService> stationServiceProvider;

  private final Provider<OnApplicationLaunchHook> onApplicationLaunchHookProvider;

  public Initialization_Factory(Provider<StationService> stationServiceProvider,
      Provider<OnApplicationLaunchHook> onApplicationLaunchHookProvider) {
    this.stationServiceProvider = stationServiceProvider;
    this.onApplicationLaunchHookProvider = onApplicationLaunchHookProvider;
  }

  @Override
  public Initialization get() {
    // Each call builds a new Initialization. The provider order matches the constructor's
    // parameter order.
    return newInstance(stationServiceProvider.get(), onApplicationLaunchHookProvider.get());
  }

  public static Initialization_Factory create(
      Provider<StationService> stationServiceProvider,
      Provider<OnApplicationLaunchHook> onApplicationLaunchHookProvider) {
    return new Initialization_Factory(stationServiceProvider, onApplicationLaunchHookProvider);
  }

  public static Initialization newInstance(StationService stationService,
      OnApplicationLaunchHook onApplicationLaunchHook) {
    return new Initialization(stationService, onApplicationLaunchHook);
  }
}
