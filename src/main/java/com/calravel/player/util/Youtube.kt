package com.calravel.player.util

import com.calravel.pma.common.kotlin.text.get

object Youtube {

    /**
     * True exactly when findYoutubeId finds an id, so null input gives false.
     */
    fun isYoutubeUrl(url: String?): Boolean {
        return findYoutubeId(url) != null;

    }

    fun findYoutubeId(url: String?): String? {
        return url?.let {
            // Group 8 is the id after either the youtube.com or the youtu.be prefix; no match
            // gives null.
            REGEX_YOUTUBE_URL.find(url)?.get(8)

        }

    }

    /**
     * Matches YouTube video URLs; group 8 holds the video id.
     */
    private val REGEX_YOUTUBE_URL = Regex("(https?://)?" +  // optional protocol
            "(((m|www)[.])?(youtube(-nocookie)?|youtube.googleapis)[.]com.*" +  // any 'youtube.com' url
            "(v/|v=|vi=|vi/|e/|embed/|shorts/|user/.*/u/\\d+/)" +  // any url type
            "|" +
            "youtu[.]be/)" +  // same with 'youtu.be'
            "([_0-9a-z-]+)", RegexOption.IGNORE_CASE)

}
