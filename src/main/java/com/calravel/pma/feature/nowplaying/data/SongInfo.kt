/*
 * Holds the metadata for one played track and the program it aired in, with every field empty by
 * default and marked Mappable. Equality ignores case and compares only track, artist, program
 * name, period, start and end time. Setting icecastArtistTrack fills artistName and trackName from
 * one combined string.
 */
package com.calravel.pma.feature.nowplaying.data

import com.annimon.stream.Objects
import com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper.Mappable

data class SongInfo(
    @Mappable var playDate: String = "",
    @Mappable var startTime: String = "",
    @Mappable var endTime: String = "",
    @Mappable var artistName: String = "",
    @Mappable var trackName: String = "",

    @Mappable var trackNumber: String = "",
    @Mappable var composerName: String = "",
    @Mappable var collectionName: String = "",
    @Mappable var conductor: String = "",
    @Mappable var ensembles: String = "",
    @Mappable var itunesUrl: String = "",
    @Mappable var amazonUrl: String = "",
    @Mappable var arkivUrl: String = "",
    @Mappable var copyright: String = "",
    @Mappable var programName: String = "",

    @Mappable var programPeriod: String = "",
    @Mappable var thumbnailUrl: String = "",
    @Mappable var programUrl: String = "",
    @Mappable var programStartTime: String = "",
    @Mappable var programEndTime: String = ""
) {

    override fun equals(other: Any?): Boolean {
        return this === other || other is SongInfo && equalsSongPart(other) && equalsProgramPart(
            other
        )
    }

    /**
     * Public so callers can check whether two entries are the same song, even when they aired in
     * different programs.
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
            // For "A - B - C" this gives artist "A" and track "B - C". With no dash, only
            // artistName changes and trackName keeps its old value.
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
         * This is one shared instance with every field empty. JvmField exposes it to Java as a
         * static field.
         */
        @JvmField
        val DUMMY = SongInfo()
    }
}
