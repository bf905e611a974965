/*
 * Scroll listener that keeps the latest scroll state and deltas and, after each state change or
 * scroll event, passes a fresh ScrollContext to the optional callback.
 */
package com.calravel.commons.recyclerview.lifecycle.ui

import androidx.recyclerview.widget.RecyclerView

class ScrollContextTracker(private val onContextChanged: ((ScrollContext) -> Unit)? = null) : RecyclerView.OnScrollListener() {

    fun snapshot(): ScrollContext = ScrollContext(
        scrollState = currentState,
        dx = dx,
        dy = dy
    )

    private var currentState = RecyclerView.SCROLL_STATE_IDLE
    private var dx = 0
    private var dy = 0

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        currentState = newState
        notifyChanged()
    }

    /**
     * The deltas are kept after scrolling stops, so a later change to IDLE still reports the last
     * dx and dy.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        this.dx = dx
        this.dy = dy
        notifyChanged()
    }

    private fun notifyChanged() {
        onContextChanged?.invoke(snapshot())
    }
}
