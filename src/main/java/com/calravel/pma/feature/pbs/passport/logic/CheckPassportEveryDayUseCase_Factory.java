/*
 * Assembles CheckPassportEveryDayUseCase from five dependencies: settings, the MvaultImpl store,
 * the passport manager, UpgradeToPidUseCase and PbsLogoutUseCase. The factory keeps one provider
 * per dependency, and get() resolves all five and forwards them to newInstance, which calls the
 * constructor directly. create and the public constructor are two equivalent ways to build the
 * factory from the same five providers.
 */
package com.calravel.pma.feature.pbs.passport.logic;

import com.calravel.configuration.SettingsProvider;
import com.calravel.pma.feature.pbs.auth.logic.PbsLogoutUseCase;
import com.calravel.pma.feature.pbs.passport.PbsPassportManager;
import com.calravel.pma.feature.pbs.passport.data.MvaultImpl;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CheckPassportEveryDayUseCase_Factory implements Factory<CheckPassportEveryDayUseCase> {
  private final Provider<SettingsProvider> settingsProvider;

  private final Provider<MvaultImpl> mvaultProvider;

  private final Provider<PbsPassportManager> pbsPassportManagerProvider;

  private final Provider<UpgradeToPidUseCase> upgradeToPidUseCaseProvider;

  private final Provider<PbsLogoutUseCase> pbsLogoutUseCaseProvider;

  public CheckPassportEveryDayUseCase_Factory(Provider<SettingsProvider> settingsProvider,
      Provider<MvaultImpl> mvaultProvider,
      Provider<PbsPassportManager> pbsPassportManagerProvider,
      Provider<UpgradeToPidUseCase> upgradeToPidUseCaseProvider,
      Provider<PbsLogoutUseCase> pbsLogoutUseCaseProvider) {
    this.settingsProvider = settingsProvider;
    this.mvaultProvider = mvaultProvider;
    this.pbsPassportManagerProvider = pbsPassportManagerProvider;
    this.upgradeToPidUseCaseProvider = upgradeToPidUseCaseProvider;
    this.pbsLogoutUseCaseProvider = pbsLogoutUseCaseProvider;
  }

  @Override
  public CheckPassportEveryDayUseCase get() {
    // Every provider is asked again on each call, so a fresh use case is built every time; if any
    // provider throws, no instance is created.
    return newInstance(settingsProvider.get(), mvaultProvider.get(), pbsPassportManagerProvider.get(), upgradeToPidUseCaseProvider.get(), pbsLogoutUseCaseProvider.get());
  }

  public static CheckPassportEveryDayUseCase_Factory create(
      Provider<SettingsProvider> settingsProvider, Provider<MvaultImpl> mvaultProvider,
      Provider<PbsPassportManager> pbsPassportManagerProvider,
      Provider<UpgradeToPidUseCase> upgradeToPidUseCaseProvider,
      Provider<PbsLogoutUseCase> pbsLogoutUseCaseProvider) {
    return new CheckPassportEveryDayUseCase_Factory(settingsProvider, mvaultProvider, pbsPassportManagerProvider, upgradeToPidUseCaseProvider, pbsLogoutUseCaseProvider);
  }

  /**
   * The argument order matches the use case constructor, and get() relies on this method so both
   * paths build the object the same way.
   */
  public static CheckPassportEveryDayUseCase newInstance(SettingsProvider settingsProvider,
      MvaultImpl mvault, PbsPassportManager pbsPassportManager,
      UpgradeToPidUseCase upgradeToPidUseCase, PbsLogoutUseCase pbsLogoutUseCase) {
    return new CheckPassportEveryDayUseCase(settingsProvider, mvault, pbsPassportManager, upgradeToPidUseCase, pbsLogoutUseCase);
  }
}
