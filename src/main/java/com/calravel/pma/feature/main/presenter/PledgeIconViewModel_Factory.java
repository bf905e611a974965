/*
 * Builds PledgeIconViewModel instances for Dagger by holding one provider for each constructor
 * dependency. The static create method wraps existing providers in a new factory, and newInstance
 * builds a view model from already resolved dependencies.
 */
package com.calravel.pma.feature.main.presenter;

import com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider;
import com.calravel.pma.feature.main.interactor.SelectedChannelIdRepo;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PledgeIconViewModel_Factory implements Factory<PledgeIconViewModel> {
  private final Provider<SelectedChannelIdRepo> channelIdRepoProvider;

  private final Provider<ChannelConfigProvider> configRepoProvider;

  public PledgeIconViewModel_Factory(Provider<SelectedChannelIdRepo> channelIdRepoProvider,
      Provider<ChannelConfigProvider> configRepoProvider) {
    this.channelIdRepoProvider = channelIdRepoProvider;
    this.configRepoProvider = configRepoProvider;
  }

  @Override
  public PledgeIconViewModel get() {
    // Each call pulls a fresh value from both providers and constructs a new view model, so
    // whether the repos are shared depends on how those providers are scoped. The argument order
    // must match the constructor.
    return newInstance(channelIdRepoProvider.get(), configRepoProvider.get());
  }

  public static PledgeIconViewModel_Factory create(
      Provider<SelectedChannelIdRepo> channelIdRepoProvider,
      Provider<ChannelConfigProvider> configRepoProvider) {
    return new PledgeIconViewModel_Factory(channelIdRepoProvider, configRepoProvider);
  }

  public static PledgeIconViewModel newInstance(SelectedChannelIdRepo channelIdRepo,
      ChannelConfigProvider configRepo) {
    return new PledgeIconViewModel(channelIdRepo, configRepo);
  }
}
