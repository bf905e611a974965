package com.calravel.pma.feature.nowplaying.data

import com.google.common.base.Strings
import com.calravel.App
import com.calravel.pma.feature.player.data.NotificationHelper
import com.calravel.pma.feature.player.logic.GetSubtitleForLiveMediaPlaybackNotification

private const val TAG = "Notification/Update"

fun updateNotification(stationId: Int, song: SongInfo?) {
    val audioService = App.audioService

    val station = audioService.station ?: return

    // is this the current station
    if (station.id != stationId) {
        // Updates for any station other than the one loaded are dropped.
        return
    }

    // if player is paused or playing then we immediately update the notification
    if (audioService.isPaused || audioService.isPlaying) {

        // A song is shown only in live mode. Otherwise, or with no song, the playlist thumbnail is
        // used instead. When neither paused nor playing, nothing changes.
        if (song != null && audioService.isLiveMode) {
            // instance in which we have a song to update with
            NotificationHelper.update(
                audioService,
                song.trackName,
                GetSubtitleForLiveMediaPlaybackNotification(audioService),
                Strings.nullToEmpty(song.thumbnailUrl)
            )
        } else {
            // no live song: show only the playlist thumbnail
            val thumbnailUrl = getPlaylistThumbnailElementOverlayOptional(station)?.value ?: ""
            // Empty title and subtitle clear any song text shown earlier.
            NotificationHelper.update(
                audioService,
                "",
                "",
                thumbnailUrl
            )
        }
    }
}
