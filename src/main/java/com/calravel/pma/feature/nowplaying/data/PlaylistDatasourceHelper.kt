/*
 * Keeps an in-memory playlist for each source as a deque with the newest song first. It also
 * records the time and song of each source's last update. updateSongInfo writes both, then
 * broadcasts the change and updates the notification. isPlaylistSongDataActual treats an update as
 * current for fifteen minutes.
 */
package com.calravel.pma.feature.nowplaying.data

import androidx.annotation.VisibleForTesting
import com.annimon.stream.Optional
import com.calravel.rbm.impl.TimeUtils
import java.util.Deque
import java.util.LinkedList
import org.threeten.bp.Instant

object PlaylistDatasourceHelper {
    private val PLAYLIST_SONG_DATA_ACTUAL_TIME: Long = TimeUtils.minutes(15)
    @VisibleForTesting
    @JvmField
    internal val sPlaylists = mutableMapOf<String, Deque<SongInfo>>()
    @JvmField
    internal val sPlaylistLastUpdate = mutableMapOf<String, Pair<Instant, SongInfo?>>()

    @JvmStatic
    fun getMostRecentSong(source: String): SongInfo? {
        // Null when the source was never updated or its last update carried a null song.
        return sPlaylistLastUpdate[source]?.second?.copy()
    }

    fun getPlaylistLastUpdate(stationId: Int): Optional<Pair<Instant, SongInfo?>> {
        return Optional.ofNullable(sPlaylistLastUpdate[PlaylistDatasource.source(stationId)])
    }

    /**
     * Example: an update at 10:00 stays actual until just before 10:15; with no update recorded
     * the result is false.
     */
    fun isPlaylistSongDataActual(stationId: Int): Boolean {
        return getPlaylistLastUpdate(stationId)
            .map { it.first }
            .mapToBoolean { updateTime -> updateTime.plusMillis(PLAYLIST_SONG_DATA_ACTUAL_TIME).isAfter(Instant.now()) }
            .orElse(false)
    }

    /**
     * Creates and registers an empty deque on first access, so callers never get null.
     */
    @JvmStatic
    fun getPlaylist(source: String) = sPlaylists[source] ?: createPlaylist(source)

    private fun createPlaylist(source: String): Deque<SongInfo> = LinkedList<SongInfo>().also { sPlaylists[source] = it }

    @JvmStatic
    fun updateSongInfo(stationId: Int, song: SongInfo?, songChanged: Boolean, source: String) {
        if (song != null) {
            // A changed song is added to the front of the playlist; otherwise it replaces the newest entry.
            if (songChanged) {
                getPlaylist(source).addFirst(song)
            } else {
                // On an empty deque pollFirst removes nothing, so the first unchanged song is
                // simply added.
                getPlaylist(source).pollFirst()
                getPlaylist(source).addFirst(song)
            }
        }
        // Recorded even for a null song, so the update time stays fresh while getMostRecentSong
        // returns null.
        sPlaylistLastUpdate[source] = Instant.now() to song
        PlaylistDatasource.sendBroadcast(songChanged)

        updateNotification(stationId, song)
    }
}
