/*
 * Collects text notes of one scroll pass; clear empties them before the next pass.
 */
package com.calravel.pma.feature.main.view.live.pbs2.commongrid

/**
 * Debug notes of one scroll pass of [CoordLayoutManager]; emptied at the start of each pass.
 */
internal class ScrollDebugData {
    private val notes = mutableListOf<String>()

    fun clear() {
        notes.clear()
    }
}
