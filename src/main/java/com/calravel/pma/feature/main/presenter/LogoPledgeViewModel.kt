/*
 * Exposes the selected channel's configuration as LiveData. Each channel id emitted by the
 * selected-channel repository is looked up in the config provider and emitted, with collection
 * starting once the LiveData gains an active observer.
 */
package com.calravel.pma.feature.main.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.calravel.pma.core.channelconfig.entity.ChannelConfig
import com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider
import com.calravel.pma.feature.main.interactor.SelectedChannelIdRepo
import javax.inject.Inject
import kotlinx.coroutines.flow.map

class LogoPledgeViewModel @Inject constructor(
    channelIdRepo: SelectedChannelIdRepo,
    configRepo: ChannelConfigProvider
) : ViewModel() {
    val pledgeIconColorUpdates: LiveData<ChannelConfig> = liveData {
        channelIdRepo
            .updates
            .map { configRepo.getChannelConfig(it)!! }
            .collect { emit(it) }
    }
}
