/*
 * Creates UpgradeToPidUseCase from a SettingsProvider and an MvaultImpl; the resulting use case is
 * one of the inputs CheckPassportEveryDayUseCase_Factory takes. get() resolves both providers and
 * delegates to newInstance, and create wraps the providers in a new factory.
 */
package com.calravel.pma.feature.pbs.passport.logic;

import com.calravel.configuration.SettingsProvider;
import com.calravel.pma.feature.pbs.passport.data.MvaultImpl;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UpgradeToPidUseCase_Factory implements Factory<UpgradeToPidUseCase> {
  private final Provider<SettingsProvider> settingsProvider;

  private final Provider<MvaultImpl> mvaultProvider;

  public UpgradeToPidUseCase_Factory(Provider<SettingsProvider> settingsProvider,
      Provider<MvaultImpl> mvaultProvider) {
    this.settingsProvider = settingsProvider;
    this.mvaultProvider = mvaultProvider;
  }

  @Override
  public UpgradeToPidUseCase get() {
    // A new use case is built on every call because this factory holds no instance of its own.
    return newInstance(settingsProvider.get(), mvaultProvider.get());
  }

  public static UpgradeToPidUseCase_Factory create(Provider<SettingsProvider> settingsProvider,
      Provider<MvaultImpl> mvaultProvider) {
    return new UpgradeToPidUseCase_Factory(settingsProvider, mvaultProvider);
  }

  public static UpgradeToPidUseCase newInstance(SettingsProvider settingsProvider,
      MvaultImpl mvault) {
    return new UpgradeToPidUseCase(settingsProvider, mvault);
  }
}
