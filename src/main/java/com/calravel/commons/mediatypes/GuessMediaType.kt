/*
 * Guesses a media type from the extension in a name or URL and parses it with Guava, returning
 * null when the string is missing, empty or malformed.
 */
package com.calravel.commons.mediatypes

import android.util.Log
import com.google.common.net.MediaType
import java.net.URLConnection

fun guessMediaType(url: String): MediaType? =
    parseMediaType(URLConnection.guessContentTypeFromName(url))

fun parseMediaType(mediaTypeStr: String?): MediaType? {
    return if (mediaTypeStr.isNullOrEmpty()) {
        null
    } else
        try {
            // Guava throws IllegalArgumentException on malformed input, which is logged below
            // instead of rethrown.
            MediaType.parse(mediaTypeStr)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "Can't parse mime-type = [${mediaTypeStr}]")
            null
        }
}
private const val TAG: String = "GuessMediaType"
