/*
 * Builds InteractorImpl for Dagger from Providers of the settings, the RBM API and the
 * installation-id source. get reads each Provider once and passes the values to the constructor in
 * that order.
 */
package com.calravel.pma.feature.registration.interactor;

import com.calravel.configuration.SettingsProvider;
import com.calravel.pma.common.uid.AppUidProvider;
import com.calravel.rbm.RbmApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class InteractorImpl_Factory implements Factory<InteractorImpl> {
  private final Provider<SettingsProvider> settingsProvider;

  private final Provider<RbmApi> rbmApiProvider;

  private final Provider<AppUidProvider> appUidProvider;

  public InteractorImpl_Factory(Provider<SettingsProvider> settingsProvider,
      Provider<RbmApi> rbmApiProvider, Provider<AppUidProvider> appUidProvider) {
    this.settingsProvider = settingsProvider;
    this.rbmApiProvider = rbmApiProvider;
    this.appUidProvider = appUidProvider;
  }

  /**
   * Each call returns a new InteractorImpl. Its constructor also reads the registration model from
   * the application context, so that context must already be available when this runs.
   */
  @Override
  public InteractorImpl get() {
    return newInstance(settingsProvider.get(), rbmApiProvider.get(), appUidProvider.get());
  }

  public static InteractorImpl_Factory create(Provider<SettingsProvider> settingsProvider,
      Provider<RbmApi> rbmApiProvider, Provider<AppUidProvider> appUidProvider) {
    return new InteractorImpl_Factory(settingsProvider, rbmApiProvider, appUidProvider);
  }

  /**
   * Static, so a caller holding all three dependencies can build the interactor without Providers.
   */
  public static InteractorImpl newInstance(SettingsProvider settingsProvider, RbmApi rbmApi,
      AppUidProvider appUidProvider) {
    return new InteractorImpl(settingsProvider, rbmApi, appUidProvider);
  }
}
