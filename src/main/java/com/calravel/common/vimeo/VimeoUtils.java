/*
 * Builds player URLs by appending the video id, as given, to Vimeo.VIMEO_PLAYER_PATH.
 */
package com.calravel.common.vimeo;

class VimeoUtils {

    /**
     * The player page of the video with this id.
     */
    static String makeVimeoPlayerUrl(String videoId) {
        return Vimeo.VIMEO_PLAYER_PATH + videoId;
    }
}
