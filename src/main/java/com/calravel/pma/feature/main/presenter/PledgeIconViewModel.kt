/*
 * Exposes the live pledge icon tint of the currently selected channel as LiveData, emitting a new
 * color each time the selected channel ID changes.
 */
package com.calravel.pma.feature.main.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider
import com.calravel.pma.feature.main.interactor.SelectedChannelIdRepo
import javax.inject.Inject
import kotlinx.coroutines.flow.map

class PledgeIconViewModel @Inject constructor(
    channelIdRepo: SelectedChannelIdRepo,
    configRepo: ChannelConfigProvider
): ViewModel() {
    /**
     * Collection runs only while observed; if no config exists for a channel, the !! throws inside
     * the liveData block.
     */
    val pledgeIconColorUpdates: LiveData<Int> = liveData {
        channelIdRepo.updates
            .map { channelId -> configRepo.getChannelConfig(channelId)!! }
            .map { channelConfig -> channelConfig.live_pledge_icon_tint }
            .collect { emit(it) }
    }
}
