/*
 * Dagger Factory for StationsCacheService, which AppModule builds from SettingsProvider alone. get
 * resolves the settings and forwards them through provideStationsCacheService, rejecting a null
 * result with NullPointerException.
 */
package com.calravel.pma.assembly;

import com.calravel.configuration.SettingsProvider;
import com.calravel.service.StationsCacheService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideStationsCacheServiceFactory implements Factory<StationsCacheService> {
  private final Provider<SettingsProvider> settingsProviderProvider;

  public AppModule_ProvideStationsCacheServiceFactory(Provider<SettingsProvider> settingsProviderProvider) {
    this.settingsProviderProvider = settingsProviderProvider;
  }

  @Override
  public StationsCacheService get() {
    // Settings are requested on every get rather than once at construction, so a provider that
    // yields a new SettingsProvider each time gives each service its own.
    return provideStationsCacheService(settingsProviderProvider.get());
  }

  public static AppModule_ProvideStationsCacheServiceFactory create(Provider<SettingsProvider> settingsProviderProvider) {
    return new AppModule_ProvideStationsCacheServiceFactory(settingsProviderProvider);
  }

  public static StationsCacheService provideStationsCacheService(SettingsProvider settingsProvider) {
    // Usable without a factory when the settings are already at hand.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideStationsCacheService(settingsProvider));
  }
}
