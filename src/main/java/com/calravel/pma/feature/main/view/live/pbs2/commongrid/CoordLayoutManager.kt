/*
 * Lays out RecyclerView children at the absolute rectangles of a CoordGrid, where grid index
 * equals adapter position, and scrolls them horizontally only. x0 and y0 are the grid coordinates
 * of the viewport's top-left corner. A full layout scraps every child and places each rect that
 * intersects the viewport. A scroll shifts the attached children, recycles those pushed past the
 * far edge and adds only rects in the newly exposed strip. Positions are moved from grid to view
 * space by subtracting the offset and adding the start padding.
 */
package com.calravel.pma.feature.main.view.live.pbs2.commongrid

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.core.graphics.component1
import androidx.core.graphics.component2
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.LayoutManager
import androidx.recyclerview.widget.RecyclerView.Recycler
import androidx.recyclerview.widget.RecyclerView.State
import com.calravel.pma.common.ui.dp2px
import kotlin.math.min

class CoordLayoutManager(
    var coordGrid: CoordGrid<*> = CoordGrid<Any>()
) : LayoutManager() {

    /**
     * The default size is 100dp each way. The rect is never read by the layout, which sizes views
     * from the grid.
     */
    class LayoutParams(val rect: Rect = Rect()) : RecyclerView.LayoutParams(100.dp2px.toInt(), 100.dp2px.toInt())

    private val horizontalHelper = OrientationHelper.createHorizontalHelper(this)
    private var x0 = 0
    private val x1 get() = x0 + width
    private var y0 = 0
    private val y1 get() = y0 + height
    private val top get() = paddingTop
    private val bottom get() = height - paddingBottom
    private val left get() = paddingLeft
    private val right get() = width - paddingRight

    override fun generateDefaultLayoutParams(): LayoutParams = LayoutParams()
    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): LayoutParams = generateDefaultLayoutParams()
    override fun generateLayoutParams(c: Context, attrs: AttributeSet?): LayoutParams = generateDefaultLayoutParams()
    /**
     * Any other type fails this check, so RecyclerView replaces it with a fresh default through
     * generateLayoutParams.
     */
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean = lp != null && lp is LayoutParams

    /**
     * Only sets the offset, which takes effect at the next layout pass.
     */
    fun resetScrollX() {
        x0 = 0
    }

    override fun onLayoutChildren(recycler: Recycler, state: State) {
        detachAndScrapAttachedViews(recycler)
        if (state.itemCount == 0) return
        // The viewport spans the full width and height from the current offset, padding included.
        val area = Rect(x0, y0, x1, y1)
        // Example: x0 = 300 and paddingLeft = 16 give dX = 284, so a rect starting at 400 lands at
        // view x 116.
        val dX = x0 - left
        val dY = y0 - top
        coordGrid
            .getIndexedRectsIn(area)
            .forEach { item -> layoutItem(recycler, item, dX, dY) }
    }

    override fun onLayoutCompleted(state: State) {
        horizontalHelper.onLayoutComplete()
    }

    override fun canScrollHorizontally(): Boolean {
        return true
    }

    override fun canScrollVertically(): Boolean {
        return false
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: Recycler, state: State): Int {
        val unreusedIndex = mutableSetOf<Int>() // Индексы view которые нельзя использовать
        // These locals shadow the padded properties. With clipToPadding false, the view bounds are
        // used instead.
        val right = if (clipToPadding) right else width
        val left = if (clipToPadding) left else 0
        scrollDebugData.clear()
        if (dx < 0) { // SCROLL RIGHT
            // Clamped so x0 never goes below 0. With x0 = 30 and dx = -50, only 30 pixels are
            // scrolled.
            val dxScroll = -min(-dx, x0)
            for (index in childCount - 1 downTo 0) {
                val view = getChildAt(index)!!
                val position = getPosition(view)
                if (view.left - dxScroll > right) {
                    removeAndRecycleView(view, recycler)
                }
                else {
                    if (view.left < left) {
                        // A view cut by the left edge also intersects the revealed strip, so its
                        // position is remembered to avoid laying out a second copy.
                        unreusedIndex += position
                    }
                    view.offsetLeftAndRight(-dxScroll)
                }
            }
            // This is the strip just revealed, queried in the old coordinates before x0 moves.
            // Layout then uses the new x0.
            val area = Rect(x0 + dxScroll, y0, x0, y1)
            val indexedRects = coordGrid.getIndexedRectsIn(area)
            x0 += dxScroll
            val dX = x0 - this.left
            val dY = y0 - top
            indexedRects.forEach { item ->
                val position = item.first
                if (position in unreusedIndex) {
                    unreusedIndex.remove(position)
                }
                else {
                    layoutItem(recycler, item, dX, dY)
                }
            }
            // Returning the clamped amount tells RecyclerView how far the content actually moved.
            return dxScroll
        }
        else { // SCROLL LEFT
            // Clamped at the grid's right edge. With coordGrid.right = 1000, x1 = 980 and dx = 50,
            // only 20 is scrolled. A dx of 0 also lands in this branch.
            val dxScroll = min(dx, coordGrid.right - x1)
            var position: Int
            for (index in childCount - 1 downTo 0) {
                val view = getChildAt(index)!!
                position = getPosition(view)
                if (view.right - dxScroll < left) {
                    removeAndRecycleView(view, recycler)
                }
                else {
                    // A view cut by the right edge will also be found in the new strip, so it is
                    // kept from being laid out twice.
                    if (view.right > right) {
                        unreusedIndex += getPosition(view)
                    }
                    view.offsetLeftAndRight(-dxScroll)
                }
            }
            val area = Rect(x1, y0, x1 + dxScroll, y1)
            val indexedRects = coordGrid.getIndexedRectsIn(area)
            x0 += dxScroll
            val dX = x0 - this.left
            val dY = y0 - top
            indexedRects.forEach { item ->
                val position = item.first
                if (position in unreusedIndex) {
                    unreusedIndex.remove(position)
                }
                else {
                    layoutItem(recycler, item, dX, dY)
                }
            }
            return dxScroll
        }
    }

    private fun layoutItem(recycler: Recycler, item: Pair<Int, Rect>, dx: Int, dy: Int) {
        val (position, area) = item
        // The view may be scrapped, recycled or newly bound by the adapter.
        val view = recycler.getViewForPosition(position)
        val (x, y) = area
        addView(view)
        val width = area.width()
        val height = area.height()
        // The view is measured to the rect's exact size only when it asks for layout, so a
        // recycled view that has not changed skips the measure pass.
        if (view.isLayoutRequested) {
            view.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
        view.layout(x - dx, y - dy, x - dx + width, y - dy + height)
    }

    private inline fun getCoordLayoutParams(view: View): LayoutParams = view.layoutParams as LayoutParams

    private fun log(msg: String) {
    }

    private val scrollDebugData = ScrollDebugData()
}
