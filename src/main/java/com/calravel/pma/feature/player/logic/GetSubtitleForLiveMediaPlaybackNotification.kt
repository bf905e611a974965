package com.calravel.pma.feature.player.logic

import com.calravel.pma.feature.nowplaying.entity.NowPlayingService
import com.calravel.pma.feature.nowplaying.logic.getArtistLikeName
import com.calravel.pma.feature.player.Player

/**
 * Returns the artist-like name of the station's most recent song, used as the
 * notification subtitle during live playback.
 */
object GetSubtitleForLiveMediaPlaybackNotification {

    /**
     * Null when no station is set, the station has no recent song, or that song has no artist-like
     * name.
     */
    operator fun invoke(player: Player): String? {
        val station = player.station ?: return null
        val mostRecentSong = NowPlayingService.getMostRecentSongOrNull(station) ?: return null

        return mostRecentSong.getArtistLikeName()
    }
}
