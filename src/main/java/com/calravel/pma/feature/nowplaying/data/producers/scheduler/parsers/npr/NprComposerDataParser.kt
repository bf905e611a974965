/*
 * Turns a JSON response string into zero or one SongInfo. parseAsJson finds the song object,
 * either at the top level or nested under "onNow", and parseSongInfoJson copies its trimmed string
 * fields onto a fresh SongInfo. The thumbnail comes from the first non-empty value among "imgURL",
 * "artworkUrl400" and "artworkUrl100". Purchase links come from an optional nested "buy" object.
 */
package com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.npr

import com.annimon.stream.Stream
import com.calravel.commons.ktx.org.json.optStringOrNull
import com.calravel.pma.feature.nowplaying.data.SongInfo
import com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.Parser
import org.json.JSONObject

class NprComposerDataParser : Parser<String> {

    override fun parse(data: String): Stream<SongInfo> {
        // Stream.ofNullable yields an empty stream when no song object exists. Text that is not a
        // JSON object makes the JSONObject constructor throw JSONException, which is not caught
        // here.
        return Stream.ofNullable(parseAsJson(data))
    }

    private fun parseAsJson(result: String): SongInfo? {
        val resultJson = JSONObject(result)
        // A top-level "song" wins. Only when it is absent is {"onNow":{"song":{...}}} tried. If
        // neither exists the result is null.
        var songJson = resultJson.optJSONObject("song")
        if (songJson == null) {
            val onNowJson = resultJson.optJSONObject("onNow")
            if (onNowJson != null) {
                songJson = onNowJson.optJSONObject("song")
            }
            if (songJson == null) {
                return null
            }
        }
        return parseSongInfoJson(SongInfo(), songJson)
    }

    private fun parseSongInfoJson(songInfo: SongInfo, json: JSONObject): SongInfo {
        // Each field is set only when optStringOrNull gives a non-null value. Absent keys leave
        // SongInfo's own default. Whatever string is returned is trimmed before assignment.
        json.optStringOrNull("artistName")?.trim()?.let {
            songInfo.artistName = it
        }
        json.optStringOrNull("composerName")?.trim()?.let {
            songInfo.composerName = it
        }
        json.optStringOrNull("trackName")?.trim()?.let {
            songInfo.trackName = it
        }
        json.optStringOrNull("collectionName")?.trim()?.let {
            songInfo.collectionName = it
        }
        json.optStringOrNull("conductor")?.trim()?.let {
            songInfo.conductor = it
        }
        json.optStringOrNull("trackNumber")?.trim()?.let {
            songInfo.trackNumber = it
        }
        json.optStringOrNull("ensembles")?.trim()?.let {
            songInfo.ensembles = it
        }
        json.optStringOrNull("copyright")?.trim()?.let {
            songInfo.copyright = it
        }
        json.optStringOrNull("imgURL")?.trim()?.let {
            songInfo.thumbnailUrl = it
        }
        // The fallback checks isNullOrEmpty after trimming. For example, "imgURL":"  " becomes "",
        // so "artworkUrl400" is tried next, then "artworkUrl100".
        if (songInfo.thumbnailUrl.isNullOrEmpty()) {
            json.optStringOrNull("artworkUrl400")?.trim()?.let {
                songInfo.thumbnailUrl = it
            }
        }
        if (songInfo.thumbnailUrl.isNullOrEmpty()) {
            json.optStringOrNull("artworkUrl100")?.trim()?.let {
                songInfo.thumbnailUrl = it
            }
        }

        // Without a "buy" object the three store URLs keep their defaults.
        val buyJson = json.optJSONObject("buy")
        if (buyJson != null) {
            buyJson.optStringOrNull("itunes")?.trim()?.let {
                songInfo.itunesUrl = it
            }
            buyJson.optStringOrNull("amazon")?.trim()?.let {
                songInfo.amazonUrl = it
            }
            buyJson.optStringOrNull("arkiv")?.trim()?.let {
                songInfo.arkivUrl = it
            }
        }
        return songInfo
    }
}
