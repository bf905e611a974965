/*
 * Builds MainActivityViewModel instances for Dagger from seven dependency providers. Either the
 * constructor or the static create method stores the providers, and neither calls them. Each get
 * call then asks every provider for a value and passes the seven results in a fixed order to
 * newInstance, which calls the view model constructor. newInstance can also be called directly
 * with ready-made dependencies and no providers. The final provider references are the factory's
 * only state, so whether two get calls share a dependency depends only on what each provider
 * returns.
 */
package com.calravel.pma.feature.main.presenter;

import com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider;
import com.calravel.pma.feature.main.interactor.CheckNotificationStatusUseCase;
import com.calravel.pma.feature.main.interactor.InformUserAboutTopicChangesUseCase;
import com.calravel.pma.feature.main.interactor.SelectedChannelIdRepo;
import com.calravel.pma.feature.main.logic.AuthenticatedLoginDailyCheckUseCase;
import com.calravel.pma.feature.main.logic.AuthenticatedLoginExpirationCheckUseCase;
import com.calravel.pma.feature.pbs.passport.logic.CheckPassportEveryDayUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Turns off unchecked and raw-type warnings for the whole class.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainActivityViewModel_Factory implements Factory<MainActivityViewModel> {
  // Each provider field is final and set once in the constructor; get reads all of them on every
  // call.
  private final Provider<InformUserAboutTopicChangesUseCase> informAboutTopicChangesUserCaseProvider;

  private final Provider<CheckPassportEveryDayUseCase> checkPassportEveryDayProvider;

  private final Provider<CheckNotificationStatusUseCase> checkNotificationStatusUseCaseProvider;

  private final Provider<AuthenticatedLoginExpirationCheckUseCase> authenticatedLoginExpirationCheckUseCaseProvider;

  private final Provider<SelectedChannelIdRepo> channelIdRepoProvider;

  private final Provider<ChannelConfigProvider> configRepoProvider;

  private final Provider<AuthenticatedLoginDailyCheckUseCase> authenticatedLoginDailyCheckUseCaseProvider;

  public MainActivityViewModel_Factory(
      Provider<InformUserAboutTopicChangesUseCase> informAboutTopicChangesUserCaseProvider,
      Provider<CheckPassportEveryDayUseCase> checkPassportEveryDayProvider,
      Provider<CheckNotificationStatusUseCase> checkNotificationStatusUseCaseProvider,
      Provider<AuthenticatedLoginExpirationCheckUseCase> authenticatedLoginExpirationCheckUseCaseProvider,
      Provider<SelectedChannelIdRepo> channelIdRepoProvider,
      Provider<ChannelConfigProvider> configRepoProvider,
      Provider<AuthenticatedLoginDailyCheckUseCase> authenticatedLoginDailyCheckUseCaseProvider) {
    this.informAboutTopicChangesUserCaseProvider = informAboutTopicChangesUserCaseProvider;
    this.checkPassportEveryDayProvider = checkPassportEveryDayProvider;
    this.checkNotificationStatusUseCaseProvider = checkNotificationStatusUseCaseProvider;
    this.authenticatedLoginExpirationCheckUseCaseProvider = authenticatedLoginExpirationCheckUseCaseProvider;
    this.channelIdRepoProvider = channelIdRepoProvider;
    this.configRepoProvider = configRepoProvider;
    this.authenticatedLoginDailyCheckUseCaseProvider = authenticatedLoginDailyCheckUseCaseProvider;
  }

  @Override
  public MainActivityViewModel get() {
    // The providers are asked in constructor-argument order: topic changes, passport check,
    // notification status, login expiration, selected channel id, channel config, then daily login
    // check. If one provider throws, construction stops and no later provider is asked.
    return newInstance(informAboutTopicChangesUserCaseProvider.get(), checkPassportEveryDayProvider.get(), checkNotificationStatusUseCaseProvider.get(), authenticatedLoginExpirationCheckUseCaseProvider.get(), channelIdRepoProvider.get(), configRepoProvider.get(), authenticatedLoginDailyCheckUseCaseProvider.get());
  }

  // Static equivalent of the constructor: it wraps the same seven providers without resolving any
  // of them, so no dependency is created until get runs.
  public static MainActivityViewModel_Factory create(
      Provider<InformUserAboutTopicChangesUseCase> informAboutTopicChangesUserCaseProvider,
      Provider<CheckPassportEveryDayUseCase> checkPassportEveryDayProvider,
      Provider<CheckNotificationStatusUseCase> checkNotificationStatusUseCaseProvider,
      Provider<AuthenticatedLoginExpirationCheckUseCase> authenticatedLoginExpirationCheckUseCaseProvider,
      Provider<SelectedChannelIdRepo> channelIdRepoProvider,
      Provider<ChannelConfigProvider> configRepoProvider,
      Provider<AuthenticatedLoginDailyCheckUseCase> authenticatedLoginDailyCheckUseCaseProvider) {
    return new MainActivityViewModel_Factory(informAboutTopicChangesUserCaseProvider, checkPassportEveryDayProvider, checkNotificationStatusUseCaseProvider, authenticatedLoginExpirationCheckUseCaseProvider, channelIdRepoProvider, configRepoProvider, authenticatedLoginDailyCheckUseCaseProvider);
  }

  // The parameter order matches the MainActivityViewModel constructor. All seven parameter types
  // differ, so swapping two arguments would fail to compile rather than wire the wrong dependency.
  public static MainActivityViewModel newInstance(
      InformUserAboutTopicChangesUseCase informAboutTopicChangesUserCase,
      CheckPassportEveryDayUseCase checkPassportEveryDay,
      CheckNotificationStatusUseCase checkNotificationStatusUseCase,
      AuthenticatedLoginExpirationCheckUseCase authenticatedLoginExpirationCheckUseCase,
      SelectedChannelIdRepo channelIdRepo, ChannelConfigProvider configRepo,
      AuthenticatedLoginDailyCheckUseCase authenticatedLoginDailyCheckUseCase) {
    return new MainActivityViewModel(informAboutTopicChangesUserCase, checkPassportEveryDay, checkNotificationStatusUseCase, authenticatedLoginExpirationCheckUseCase, channelIdRepo, configRepo, authenticatedLoginDailyCheckUseCase);
  }
}
