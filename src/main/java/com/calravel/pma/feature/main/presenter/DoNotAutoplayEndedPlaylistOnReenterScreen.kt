/*
 * Holds one flag that the caller sets when the segment changes and reads when the screen is
 * entered again. It starts false, so a fresh screen plays its segment.
 */
package com.calravel.pma.feature.main.presenter

/**
 * Once the player has moved on from the screen's segment (a playlist played on), coming back to
 * the screen does not start the segment again.
 */
class DoNotAutoplayEndedPlaylistOnReenterScreen(
    @Suppress("unused") private val viewModel: SegmentDetailsActivityViewModel
) {
    private var segmentWasChanged = false

    fun setSegmentWasChanged(changed: Boolean) {
        segmentWasChanged = changed
    }

    fun shouldNotPlaySegment(): Boolean = segmentWasChanged
}
