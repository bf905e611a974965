/*
 * Builds PlayerControlViewModel instances for the dependency graph from five providers: player,
 * selected channel id repo, station service, channel config and the share menu option counter.
 * get() resolves each provider at call time, in constructor order, and passes the values to
 * newInstance, which calls the constructor directly. create() only wraps the providers in a new
 * factory, and newInstance serves callers that already hold the dependencies.
 */
package com.calravel.pma.feature.player.presenter;

import com.calravel.pma.StationService;
import com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider;
import com.calravel.pma.feature.main.interactor.CountSegmentShareMenuOptions;
import com.calravel.pma.feature.main.interactor.SelectedChannelIdRepo;
import com.calravel.pma.feature.player.Player;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PlayerControlViewModel_Factory implements Factory<PlayerControlViewModel> {
  private final Provider<Player> playerProvider;

  private final Provider<SelectedChannelIdRepo> selectedChannelIdRepoProvider;

  private final Provider<StationService> stationServiceProvider;

  // Named configurationRepo, but its type is ChannelConfigProvider; it supplies the view model's
  // fourth constructor argument.
  private final Provider<ChannelConfigProvider> configurationRepoProvider;

  private final Provider<CountSegmentShareMenuOptions> countSegmentShareMenuOptionsProvider;

  public PlayerControlViewModel_Factory(Provider<Player> playerProvider,
      Provider<SelectedChannelIdRepo> selectedChannelIdRepoProvider,
      Provider<StationService> stationServiceProvider,
      Provider<ChannelConfigProvider> configurationRepoProvider,
      Provider<CountSegmentShareMenuOptions> countSegmentShareMenuOptionsProvider) {
    this.playerProvider = playerProvider;
    this.selectedChannelIdRepoProvider = selectedChannelIdRepoProvider;
    this.stationServiceProvider = stationServiceProvider;
    this.configurationRepoProvider = configurationRepoProvider;
    this.countSegmentShareMenuOptionsProvider = countSegmentShareMenuOptionsProvider;
  }

  @Override
  public PlayerControlViewModel get() {
    // A new view model is built on every call; whether any dependency is shared depends only on
    // what each provider returns.
    return newInstance(playerProvider.get(), selectedChannelIdRepoProvider.get(), stationServiceProvider.get(), configurationRepoProvider.get(), countSegmentShareMenuOptionsProvider.get());
  }

  public static PlayerControlViewModel_Factory create(Provider<Player> playerProvider,
      Provider<SelectedChannelIdRepo> selectedChannelIdRepoProvider,
      Provider<StationService> stationServiceProvider,
      Provider<ChannelConfigProvider> configurationRepoProvider,
      Provider<CountSegmentShareMenuOptions> countSegmentShareMenuOptionsProvider) {
    return new PlayerControlViewModel_Factory(playerProvider, selectedChannelIdRepoProvider, stationServiceProvider, configurationRepoProvider, countSegmentShareMenuOptionsProvider);
  }

  // Argument order must match the PlayerControlViewModel constructor: player, channel id repo,
  // station service, channel config, share menu counter.
  public static PlayerControlViewModel newInstance(Player player,
      SelectedChannelIdRepo selectedChannelIdRepo, StationService stationService,
      ChannelConfigProvider configurationRepo,
      CountSegmentShareMenuOptions countSegmentShareMenuOptions) {
    return new PlayerControlViewModel(player, selectedChannelIdRepo, stationService, configurationRepo, countSegmentShareMenuOptions);
  }
}
