package com.calravel.pma.feature.player.logic

import com.calravel.R
import com.calravel.commons.extension.android.content.res.Res
import com.calravel.pma.StationService
import com.calravel.pma.feature.player.Player
import com.calravel.pma.feature.player.ui.PlayerControlHelper

object ShowPromptWhenSwitchToChannelUseCase {

    /**
     * True only when automatic live start on switching is turned off and a temporary queue station
     * is set.
     */
    operator fun invoke(): Boolean {
        return isStartLiveWhenSwitchDisabled() && PlayerControlHelper.isTempStationForQueueSet
    }

    fun isStartLiveWhenSwitchDisabled(): Boolean {
        return !Res.get()
            .getBoolean(R.bool.startLiveAudioWhenSwitchingAutomatically)
    }

    // true when playing on demand with a playable station
    private fun playingOnDemand(player: Player) = player.isOnDemandMode
        && player.station != null
        && StationService.isStationPlayable(player.station)

    // true when not playing on demand and a temporary station for the queue is set
    private fun playingDifferentChannel(player: Player, stationId: Int) = !player.isOnDemandMode
        && PlayerControlHelper.isTempStationForQueueSet

}
