/*
 * Builds PbsPassportManagerImpl objects from an MvaultImpl, a SettingsProvider and a Context. get
 * fetches each dependency from its provider and hands all three to newInstance, so every get call
 * constructs a new manager object. create and the constructor only store the providers.
 */
package com.calravel.pma.feature.pbs.passport;

import android.content.Context;

import com.calravel.configuration.SettingsProvider;
import com.calravel.pma.feature.pbs.passport.data.MvaultImpl;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PbsPassportManagerImpl_Factory implements Factory<PbsPassportManagerImpl> {
  private final Provider<MvaultImpl> mvaultProvider;

  private final Provider<SettingsProvider> settingsProvider;

  private final Provider<Context> contextProvider;

  public PbsPassportManagerImpl_Factory(Provider<MvaultImpl> mvaultProvider,
      Provider<SettingsProvider> settingsProvider, Provider<Context> contextProvider) {
    this.mvaultProvider = mvaultProvider;
    this.settingsProvider = settingsProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public PbsPassportManagerImpl get() {
    // Providers are asked in constructor-argument order: mvault first, then settings, then
    // context. If one throws, the later ones are not called.
    return newInstance(mvaultProvider.get(), settingsProvider.get(), contextProvider.get());
  }

  public static PbsPassportManagerImpl_Factory create(Provider<MvaultImpl> mvaultProvider,
      Provider<SettingsProvider> settingsProvider, Provider<Context> contextProvider) {
    return new PbsPassportManagerImpl_Factory(mvaultProvider, settingsProvider, contextProvider);
  }

  /**
   * Static, so a caller that already holds the three dependencies can build a manager without a
   * factory or providers.
   */
  public static PbsPassportManagerImpl newInstance(MvaultImpl mvault,
      SettingsProvider settingsProvider, Context context) {
    return new PbsPassportManagerImpl(mvault, settingsProvider, context);
  }
}
