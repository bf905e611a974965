/*
 * Guesses a playlist type from a URL or Uri by checking whether the path ends in m3u, m3u8 or pls,
 * and falls back to UNKNOWN.
 */
package com.calravel.player.util

import android.net.Uri
import java.util.Locale

enum class MediaType {
    M3U,
    M3U8,
    PLS,
    UNKNOWN;

    companion object {

        fun inferFromUrl(url: String): MediaType {
            // The query string is cut off first, then the rest is lowercased, so "a/List.M3U8?t=1"
            // becomes "a/list.m3u8" and gives M3U8.
            return dropParameters(url).lowercase(Locale.getDefault()).inferFromPath()

        }

        fun inferFrom(uri: Uri): MediaType {
            // Only the path is checked, so the query never affects the result, and a Uri without a
            // path gives UNKNOWN.
            return uri.path?.inferFromPath() ?: UNKNOWN

        }

        private fun String.inferFromPath(): MediaType {
            return when {
                endsWith("m3u") -> M3U
                endsWith("m3u8") -> M3U8
                endsWith("pls") -> PLS
                else -> UNKNOWN
            }

        }

        private fun dropParameters(url: String): String {
            val firstParameterPosition = url.indexOf('?')
            return if (firstParameterPosition > 0) {
                url.substring(0, firstParameterPosition)

            } else {
                url

            }

        }

    }

}
