package com.calravel.pma.feature.player.data

import android.text.Spanned
import androidx.core.text.HtmlCompat
import com.calravel.pma.common.kotlin.text.get
import com.calravel.pma.feature.nowplaying.data.PlaylistDatasource
import com.calravel.pma.feature.nowplaying.data.SongInfo

class IcyMetadataHelper private constructor(private val stationId: Int) {
    private data class IcyStreamTitle(
        /** Empty, if not found */
        val artistName: String,
        /** Empty, if not found */
        val trackName: String
    )

    companion object {
        private const val TAG = "IcyMetadataHelper"
        private const val ICY_TAG_STREAM_TITLE = "StreamTitle"


        fun searchSongInfo(key: String, value: String, stationId: Int) {
            IcyMetadataHelper(stationId).handleIcyMetadata(key, value)
        }
    }

    private fun handleIcyMetadata(key: String, value: String) {
        val song = SongInfo()

        // Only StreamTitle keys are parsed, compared ignoring case; for other keys the song stays
        // empty and nothing is added.
        if (key.equals(ICY_TAG_STREAM_TITLE, true)) {
            //StreamTitle="<artist> - <track>"
            val streamTitle = parseIcyStreamTitle(value)
            song.artistName = streamTitle.artistName
            song.trackName = streamTitle.trackName
        }

        // A song is added only when the artist or the track is non-empty.
        if (song.artistName.isNotEmpty() || song.trackName.isNotEmpty()) {
            PlaylistDatasource.addSong(stationId, song)
        }
    }

    private fun parseIcyStreamTitle(value: String): IcyStreamTitle {
        //TODO: only works in a perfect situation, format the icy metadata well.

        return "(.*?)-(.*)".toRegex().find(value)?.let {
            IcyStreamTitle(
                artistName = it[1].stripHtml(),//Html code can be inside from the server, so remove it.
                trackName = it[2].stripHtml()
            )
        } ?: IcyStreamTitle(
            //Don't replace char '-' by char '_' independently, because it can be divider between words.
            artistName = "",
            trackName = value
        )
    }

    private fun String?.stripHtml(): String {
        return if (this != null) {
            asPlainTextFromHtml()
        } else {
            ""
        }
    }

    private fun String.asPlainTextFromHtml(): String {
        return asSpannableFromHtml().toString().trim()
    }

    private fun String.asSpannableFromHtml(): Spanned {
        return HtmlCompat.fromHtml(
            this
            , HtmlCompat.FROM_HTML_MODE_LEGACY
        )
    }
}
