/*
 * Dagger Factory for RegistrationModelImpl, assembled from RbmApi and SettingsProvider. get
 * resolves both, RbmApi first, and forwards them through provideRegistrationModelImpl to
 * AppModule; a null result is rejected with NullPointerException.
 */
package com.calravel.pma.assembly;

import com.calravel.configuration.SettingsProvider;
import com.calravel.pma.feature.registration.entity.RegistrationModelImpl;
import com.calravel.rbm.RbmApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideRegistrationModelImplFactory implements Factory<RegistrationModelImpl> {
  // Stored unresolved, so RbmApi is requested only when get runs.
  private final Provider<RbmApi> rbmApiProvider;

  private final Provider<SettingsProvider> settingsProviderProvider;

  public AppModule_ProvideRegistrationModelImplFactory(Provider<RbmApi> rbmApiProvider, Provider<SettingsProvider> settingsProviderProvider) {
    this.rbmApiProvider = rbmApiProvider;
    this.settingsProviderProvider = settingsProviderProvider;
  }

  @Override
  public RegistrationModelImpl get() {
    // Nothing is cached: every call asks both providers and AppModule again.
    return provideRegistrationModelImpl(rbmApiProvider.get(), settingsProviderProvider.get());
  }

  public static AppModule_ProvideRegistrationModelImplFactory create(Provider<RbmApi> rbmApiProvider, Provider<SettingsProvider> settingsProviderProvider) {
    return new AppModule_ProvideRegistrationModelImplFactory(rbmApiProvider, settingsProviderProvider);
  }

  public static RegistrationModelImpl provideRegistrationModelImpl(RbmApi rbmApi, SettingsProvider settingsProvider) {
    // A component that already holds both dependencies can call this directly.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideRegistrationModelImpl(rbmApi, settingsProvider));
  }
}
