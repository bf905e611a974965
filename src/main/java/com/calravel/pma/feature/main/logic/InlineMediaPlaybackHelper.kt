package com.calravel.pma.feature.main.logic

import com.calravel.pma.common.rbm.entity.DisplayFeature
import com.calravel.pma.common.rbm.entity.Segment

object InlineMediaPlaybackHelper {

    /**
     * Segments with inline media playback and no video stay inline; everything else,
     * unless autoplayed or missing, goes fullscreen.
     */
    fun shouldFullscreen(autoplay: Boolean, segment: Segment?): Boolean {
        when {
            autoplay -> return false
            segment == null -> return false
            // Empty branches fall through to return true, so only inline-capable segments without
            // video stay inline.
            !segment.displayFeatures.contains(DisplayFeature.InlineMediaPlayback) -> {
            }
            segment.hasVideo() -> {}
            else -> return false
        }
        return true
    }

    fun shouldReplaceYtIframe(segment: Segment): Boolean {
        return !segment.displayFeatures.contains(DisplayFeature.InlineMediaPlayback)
    }
}
