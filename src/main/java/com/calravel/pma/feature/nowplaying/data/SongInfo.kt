package com.calravel.pma.feature.nowplaying.data

import com.annimon.stream.Objects

data class SongInfo(
    var playDate: String = "",
    var startTime: String = "",
    var endTime: String = "",
    var artistName: String = "",
    var trackName: String = "",

    var trackNumber: String = "",
    var composerName: String = "",
    var collectionName: String = "",
    var conductor: String = "",
    var ensembles: String = "",
    var itunesUrl: String = "",
    var amazonUrl: String = "",
    var arkivUrl: String = "",
    var copyright: String = "",
    var programName: String = "",

    var programPeriod: String = "",
    var thumbnailUrl: String = "",
    var programUrl: String = "",
    var programStartTime: String = "",
    var programEndTime: String = ""
) {

    /**
     * Only track, artist and the four program fields count, all compared ignoring case; play date,
     * times, URLs and other metadata never affect equality.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is SongInfo && equalsSongPart(other) && equalsProgramPart(
            other
        )
    }

    /**
     * Matches the song alone, ignoring case, regardless of which program it aired in.
     */
    fun equalsSongPart(songInfo: SongInfo): Boolean {
        return trackName.equals(songInfo.trackName, true) &&
                artistName.equals(songInfo.artistName, true)
    }

    private fun equalsProgramPart(songInfo: SongInfo): Boolean {
        return programName.equals(songInfo.programName, true) && programPeriod.equals(songInfo.programPeriod, true) &&
                programStartTime.equals(songInfo.programStartTime, true) &&
                programEndTime.equals(songInfo.programEndTime, true)
    }

    // "Artist - Track": splits at the first dash only
    var icecastArtistTrack: String = ""
        set(value) {
            field = value
            // Example: "Artist - Track - Live" gives artist "Artist" and track "Track - Live".
            // With no dash, trackName keeps its previous value.
            val parts = value.split('-', limit = 2).map(String::trim)
            artistName = parts[0]
            if (parts.size > 1) {
                trackName = parts[1]
            }
        }


    override fun hashCode(): Int {
        return Objects.hash(artistName, trackName, programName, programPeriod, programStartTime, programEndTime)
    }

    companion object {
        /**
         * A single shared instance with every field empty.
         */
        @JvmField
        val DUMMY = SongInfo()
    }
}
