/*
 * Builds SeekBarViewModel instances for the dependency graph from three providers: player,
 * selected channel id repo and channel config. get() resolves them at call time, in constructor
 * order, and passes them to newInstance, which calls the constructor. create() only wraps the
 * providers in a new factory.
 */
package com.calravel.pma.feature.player.presenter;

import com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider;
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
public final class SeekBarViewModel_Factory implements Factory<SeekBarViewModel> {
  private final Provider<Player> playerProvider;

  private final Provider<SelectedChannelIdRepo> channelIdRepoProvider;

  // Named configRepo, but its type is ChannelConfigProvider; it becomes the view model's third
  // constructor argument.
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
    // A new view model is built on every call; this factory caches nothing itself.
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
