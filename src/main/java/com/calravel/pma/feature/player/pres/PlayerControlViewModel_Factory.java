/*
 * Produces PlayerControlViewModel objects for Dagger from five providers: the player, the selected
 * channel id repository, the station service, the channel config provider and the share menu
 * option counter. The constructor only stores the providers. get() resolves each provider and
 * forwards the results to newInstance. create() and newInstance serve as static entry points, one
 * for wiring and one for direct construction with already resolved values.
 */
package com.calravel.pma.feature.player.pres;

import com.calravel.pma.StationService;
import com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider;
import com.calravel.pma.feature.main.interactor.CountSegmentShareMenuOptions;
import com.calravel.pma.feature.main.interactor.SelectedChannelIdRepo;
import com.calravel.pma.feature.player.Player;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlayerControlViewModel_Factory implements Factory<PlayerControlViewModel> {
  private final Provider<Player> playerProvider;

  private final Provider<SelectedChannelIdRepo> selectedChannelIdRepoProvider;

  private final Provider<StationService> stationServiceProvider;

  /**
   * This field is named configurationRepo but typed ChannelConfigProvider. It fills the
   * configurationRepo argument of the view model constructor.
   */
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
    // Each get() resolves all five providers afresh, in the same order as the constructor
    // parameters. Because all five types differ, a misordered argument fails to compile instead of
    // silently swapping dependencies.
    return newInstance(playerProvider.get(), selectedChannelIdRepoProvider.get(), stationServiceProvider.get(), configurationRepoProvider.get(), countSegmentShareMenuOptionsProvider.get());
  }

  public static PlayerControlViewModel_Factory create(Provider<Player> playerProvider,
      Provider<SelectedChannelIdRepo> selectedChannelIdRepoProvider,
      Provider<StationService> stationServiceProvider,
      Provider<ChannelConfigProvider> configurationRepoProvider,
      Provider<CountSegmentShareMenuOptions> countSegmentShareMenuOptionsProvider) {
    return new PlayerControlViewModel_Factory(playerProvider, selectedChannelIdRepoProvider, stationServiceProvider, configurationRepoProvider, countSegmentShareMenuOptionsProvider);
  }

  public static PlayerControlViewModel newInstance(Player player,
      SelectedChannelIdRepo selectedChannelIdRepo, StationService stationService,
      ChannelConfigProvider configurationRepo,
      CountSegmentShareMenuOptions countSegmentShareMenuOptions) {
    // Builds a new view model on each call and caches nothing.
    return new PlayerControlViewModel(player, selectedChannelIdRepo, stationService, configurationRepo, countSegmentShareMenuOptions);
  }
}
