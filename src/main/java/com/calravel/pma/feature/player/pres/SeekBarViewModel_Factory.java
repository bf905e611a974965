/*
 * Produces SeekBarViewModel objects for Dagger from three providers: the player, the selected
 * channel id repository and the channel config provider. The constructor stores them, and get()
 * resolves all three and passes them to newInstance in constructor order. create() and newInstance
 * are static entry points for wiring and for direct construction.
 */
package com.calravel.pma.feature.player.pres;

import com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider;
import com.calravel.pma.feature.main.interactor.SelectedChannelIdRepo;
import com.calravel.pma.feature.player.Player;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SeekBarViewModel_Factory implements Factory<SeekBarViewModel> {
  private final Provider<Player> playerProvider;

  private final Provider<SelectedChannelIdRepo> channelIdRepoProvider;

  /**
   * This field is named configRepo but typed ChannelConfigProvider. It fills the configRepo
   * argument of the view model constructor.
   */
  private final Provider<ChannelConfigProvider> configRepoProvider;

  public SeekBarViewModel_Factory(Provider<Player> playerProvider,
      Provider<SelectedChannelIdRepo> channelIdRepoProvider,
      Provider<ChannelConfigProvider> configRepoProvider) {
    this.playerProvider = playerProvider;
    this.channelIdRepoProvider = channelIdRepoProvider;
    this.configRepoProvider = configRepoProvider;
  }

  @Override
  public SeekBarViewModel get() {
    // Every call resolves the providers again and returns a new view model. Any sharing of the
    // player or the repositories comes from provider scoping, not from this factory.
    return newInstance(playerProvider.get(), channelIdRepoProvider.get(), configRepoProvider.get());
  }

  public static SeekBarViewModel_Factory create(Provider<Player> playerProvider,
      Provider<SelectedChannelIdRepo> channelIdRepoProvider,
      Provider<ChannelConfigProvider> configRepoProvider) {
    return new SeekBarViewModel_Factory(playerProvider, channelIdRepoProvider, configRepoProvider);
  }

  public static SeekBarViewModel newInstance(Player player, SelectedChannelIdRepo channelIdRepo,
      ChannelConfigProvider configRepo) {
    return new SeekBarViewModel(player, channelIdRepo, configRepo);
  }
}
