/*
 * Turns a live HLS playlist URL into a time-shifted one for rewinding, and reads the maximum
 * rewind depth from resources. modifyUrl hands the URL to rebuildUrl with a fixed buffer of 20.
 * rebuildUrl either rewrites an existing timeshift suffix or replaces playlist.m3u8 under an
 * sgrewind path. Any other URL comes back unchanged.
 */
package com.calravel.pma.feature.player.data.liverewind

import android.content.Context
import com.calravel.R

class SgRewindContext(
    context: Context
) : LiveRewindContext {

    override val maxRewindDepthMinutes: Int = context.resources.getInteger(R.integer.sgRewindMaximumRewindDepthMinutes)

    override fun modifyUrl(url: String, shiftSec: Long): String = rebuildUrl(url, shiftSec, BUFFER)

    companion object {
        private const val URL_PART_PLAYLIST = "playlist.m3u8"
        private const val URL_PART_TIMESHIFT = "playlist_dvr_timeshift-"
        private const val URL_PART_SGREWIND = "sgrewind"
        private const val BUFFER = 20L

        // This needs a marker past index 0, so a URL that starts with a marker does not count
        // here, while rebuildUrl still rewrites it.
        internal val String.isSgRewindUrl: Boolean
            get() = indexOfTimeshiftPart(this) > 0 || indexOfPlaylistPart(this) > 0


        // Examples of url formats: .../playlist.m3u8
        // .../playlist_dvr_timeshift-20-18.m3u8
        // .../sgrewind/.../playlist.m3u8?rend=1
        private fun indexOfTimeshiftPart(url: String): Int = url.indexOf(URL_PART_TIMESHIFT)

        private fun indexOfPlaylistPart(url: String): Int =
            if (url.contains(URL_PART_SGREWIND)) url.indexOf("playlist.m3u8") else -1


        private fun formatTimeShiftRestPart(shiftSec: Long, buffer: Long): String {
            return "$shiftSec-$buffer.m3u8"
        }

        internal fun rebuildUrl(url: String, shiftSec: Long, buffer: Long): String {
            val urlWithTimeShift = when {
                indexOfTimeshiftPart(url) != -1 -> {
                    val timeShiftPartStartIndex = indexOfTimeshiftPart(url)
                    val timeShiftPartEndIndex = timeShiftPartStartIndex + URL_PART_TIMESHIFT.length
                    // Everything after the marker is replaced, including any query. For example,
                    // .../playlist_dvr_timeshift-20-18.m3u8 with shiftSec 60 and buffer 20 becomes
                    // .../playlist_dvr_timeshift-60-20.m3u8.
                    url.take(timeShiftPartEndIndex) + formatTimeShiftRestPart(shiftSec, buffer)
                }

                indexOfPlaylistPart(url) != -1 -> {
                    // The split with limit 2 cuts only at the first playlist.m3u8 and keeps the
                    // query in the second part. For example, .../sgrewind/x/playlist.m3u8?rend=1
                    // with shiftSec 60 becomes
                    // .../sgrewind/x/playlist_dvr_timeshift-60-20.m3u8?rend=1.
                    val symblingParts = url.split(URL_PART_PLAYLIST, limit = 2)
                    val path = StringBuilder().apply {
                        // substringBeforeLast returns the whole string when there is no slash, and
                        // a slash is appended next in every case.
                        append(symblingParts[0].substringBeforeLast('/'))
                        append('/')
                        append(URL_PART_TIMESHIFT)
                        append(formatTimeShiftRestPart(shiftSec, buffer))
                        if (symblingParts.size > 1) {
                            append(symblingParts[1])
                        }
                    }
                    path.toString()
                }

                else -> url
            }
            return urlWithTimeShift
        }
    }
}
