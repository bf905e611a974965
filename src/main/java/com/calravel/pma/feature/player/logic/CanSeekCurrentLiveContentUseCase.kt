/*
 * Answers whether live content can be seeked: true only while the player from the app-wide audio
 * service is not playing HLS.
 */
package com.calravel.pma.feature.player.logic

import com.calravel.App
import com.calravel.pma.feature.player.Player
import com.calravel.pma.feature.player.Player.Companion.isPlayingHls

class CanSeekCurrentLiveContentUseCase {

    operator fun invoke(unit: Unit): Boolean {
        return player.isPlayingHls().not()
    }

    val player: Player get() = App.audioService
}
