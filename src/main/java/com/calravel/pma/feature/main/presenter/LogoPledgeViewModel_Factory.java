/*
 * Builds LogoPledgeViewModel instances for Dagger from providers of a SelectedChannelIdRepo and a
 * ChannelConfigProvider. The constructor and create only store the providers. get resolves both on
 * every call and passes them to newInstance, so each call yields a new view model.
 */
package com.calravel.pma.feature.main.presenter;

import com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider;
import com.calravel.pma.feature.main.interactor.SelectedChannelIdRepo;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class LogoPledgeViewModel_Factory implements Factory<LogoPledgeViewModel> {
    private final Provider<SelectedChannelIdRepo> channelIdRepoProvider;

    private final Provider<ChannelConfigProvider> configRepoProvider;

    public LogoPledgeViewModel_Factory(Provider<SelectedChannelIdRepo> channelIdRepoProvider,
            Provider<ChannelConfigProvider> configRepoProvider) {
        this.channelIdRepoProvider = channelIdRepoProvider;
        this.configRepoProvider = configRepoProvider;
    }

    @Override
    public LogoPledgeViewModel get() {
        // The channel ID repository is resolved before the config provider, matching the
        // constructor's argument order.
        return newInstance(channelIdRepoProvider.get(), configRepoProvider.get());
    }

    public static LogoPledgeViewModel_Factory create(
            Provider<SelectedChannelIdRepo> channelIdRepoProvider,
            Provider<ChannelConfigProvider> configRepoProvider) {
        return new LogoPledgeViewModel_Factory(channelIdRepoProvider, configRepoProvider);
    }

    public static LogoPledgeViewModel newInstance(SelectedChannelIdRepo channelIdRepo,
            ChannelConfigProvider configRepo) {
        // Builds the view model from resolved dependencies, bypassing the providers.
        return new LogoPledgeViewModel(channelIdRepo, configRepo);
    }
}
