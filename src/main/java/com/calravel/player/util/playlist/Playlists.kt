/*
 * tracks wraps the blocking getTracksFromPlaylist in a Single that does the work on subscription,
 * and the url alone decides whether anything is downloaded.
 */
package com.calravel.player.util.playlist

import com.calravel.commons.connection.http.Httpx
import com.calravel.player.util.MediaType
import io.reactivex.rxjava3.core.Single

/**
 * Resolves a stream url into its tracks: PLS and M3U playlists are downloaded and read, any other
 * url (HLS included) is a track itself.
 */
object Playlists {

    @JvmStatic
    fun tracks(url: String): Single<Tracklist> = Single.fromCallable { getTracksFromPlaylist(url) }

    @JvmStatic
    fun getTracksFromPlaylist(url: String): Tracklist {
        val tracks = when (MediaType.inferFromUrl(url)) {
            MediaType.PLS -> PlsPlaylistParser.parse(Httpx.get(url).byteStream()).toTrackInfoList()
            // M3U lines are trimmed, and blank lines and # comments are dropped. A remaining line
            // that is not a valid URL makes TrackInfo.create throw.
            MediaType.M3U -> Httpx.getString(url).lineSequence()
                .map(String::trim)
                .filter { it.isNotEmpty() && !it.startsWith("#") }
                .map(TrackInfo::create)
                .toList()
            else -> null
        }
        return Tracklist.tracklistOrOrigin(tracks, url)
    }
}
