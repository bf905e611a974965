/*
 * Builds a Tracklist from a list of tracks, or else from a single track made from a direct URL,
 * and throws when neither is usable.
 */
package com.calravel.player.util.playlist

class Tracklist internal constructor(val tracks: List<TrackInfo>) {
    override fun toString(): String {
        return "Tracklist{" +
                " tracks=" + tracks +
                '}'
    }

    companion object {
        /**
         * Non-empty tracks take priority. With null or empty tracks and a url "u", the result
         * holds one track built from "u".
         */
        fun tracklistOrOrigin(tracks: List<TrackInfo>?, directUrl: String?): Tracklist {
            return if (tracks != null && tracks.isNotEmpty()) {
                Tracklist(tracks)
            } else if (!directUrl.isNullOrEmpty()) {
                Tracklist(listOf(TrackInfo.create(directUrl)))
            } else {
                throw IllegalArgumentException("at least one: track or url should be non null")
            }
        }

        @JvmStatic
        fun createUnknownTrack(
            directUrl: String?
        ): List<TrackInfo> {
            return listOf(TrackInfo.create(directUrl!!))
        }
    }
}
