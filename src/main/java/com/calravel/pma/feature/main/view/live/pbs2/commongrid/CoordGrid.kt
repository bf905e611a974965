/*
 * Stores rectangles paired with payloads in insertion order, where each pair's list index is the
 * position that area queries return, and keeps right as the largest right edge seen. Adds raise
 * right step by step. Removals recompute it by a full scan only when needed, and an empty grid
 * holds Int.MIN_VALUE.
 */
package com.calravel.pma.feature.main.view.live.pbs2.commongrid

import android.graphics.Rect
import com.calravel.pma.common.android.removeLastCompat

class CoordGrid<T>() {

    private val data = ArrayList<Pair<Rect, T>>()
    val size: Int get() = data.size
    val lastIndex: Int get() = size - 1

    /**
     * Adds can only raise this value. removeLast and clear rebuild it from the stored rects.
     */
    var right: Int = Int.MIN_VALUE

    private fun updateRight(value: Int) {
        if (value > right) {
            right = value
        }
    }

    operator fun get(position: Int): Pair<Rect, T> = data[position]
    fun payload(position: Int): T = get(position).second
    /**
     * Appends the other grid's pairs after this grid's own, so their indices shift up by the
     * current size.
     */
    operator fun plusAssign(other: CoordGrid<T>) {
        data.addAll(other.data)
        updateRight(other.right)
    }
    operator fun plusAssign(pair: Pair<Rect, T>) {
        data.add(pair)
        updateRight(pair.first.right)
    }

    fun add(rect: Rect, e: T) {
        data.add(rect to e)
        updateRight(rect.right)
    }

    fun add(left: Int, top: Int, right: Int, bottom: Int, e: T) {
        add(Rect(left, top, right, bottom), e)
    }

    /**
     * Scans every rect in order. Rect.intersects uses strict comparisons, so a rect whose right
     * equals area.left is not returned.
     */
    fun getIndexedRectsIn(area: Rect): List<Pair<Int, Rect>> = data
        .mapIndexed { index, pair -> index to pair.first }
        .filter { it.second.intersects(area.left, area.top, area.right, area.bottom) }

    fun removeLast() {
        // A rescan happens only when the removed rect held the maximum. With rights 100, 250, 250,
        // removing the last one still rescans and keeps 250.
        if (data.removeLastCompat().first.right == right) {
            updateRightFromData()
        }
    }

    fun clear() {
        data.clear()
        updateRightFromData()
    }

    private fun updateRightFromData() {
        var right = Int.MIN_VALUE
        data.forEach { pair ->
            val pairRight = pair.first.right
            if (right < pairRight) {
                right = pairRight
            }
        }
        this.right = right
    }
}
