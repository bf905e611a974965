/*
 * Draws a row of page-indicator marks beneath a RecyclerView and highlights the one for the first
 * visible item, shifted by how far that item has scrolled out. getItemOffsets reserves
 * indicatorHeight below every item, and onDrawOver paints into that strip: the inactive marks
 * first, then the highlight on top. At most maxDots marks are drawn; when there are more items
 * than that, the highlight moves in smaller steps across the same row. A single Paint is shared,
 * with its color switched before each pass.
 */
package com.calravel.pma.feature.main.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calravel.pma.common.ui.dp2px

import kotlin.math.max
import kotlin.math.min

class ItemsPerPageIndicatorDecoration : RecyclerView.ItemDecoration() {

    private val maxDots = 20

    private val colorActive = 0xFF888888.toInt()
    private val colorInactive = 0x44888888

    private val indicatorHeight: Int = (16.dp2px).toInt()

    private val indicatorStrokeWidth = 4.dp2px

    /**
     * With a zero width, each mark is only the round stroke cap, so it shows as a dot.
     */
    private val indicatorItemWidth = 0.dp2px

    private val indicatorItemPadding = 8.dp2px

    private val interpolator: Interpolator = AccelerateDecelerateInterpolator()

    private val paint: Paint = Paint().apply {
        strokeCap = Paint.Cap.ROUND
        strokeWidth = indicatorStrokeWidth
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        // Requires an adapter to be set; otherwise the !! throws.
        val itemCount = parent.adapter!!.itemCount
        val totalLength = min(maxDots, itemCount)
        // Example: with 5 items the width is 0*5 + 8dp*4 = 32dp. The max guards the empty case,
        // where totalLength - 1 would be -1.
        val indicatorTotalWidth = indicatorItemWidth * totalLength +
                (indicatorItemPadding.toDouble() * max(0.0, (totalLength - 1).toDouble())).toFloat()
        val indicatorStartX = (parent.width - indicatorTotalWidth) / 2f
        // The vertical center of the strip reserved at the bottom of the parent.
        val indicatorPosY = parent.height - indicatorHeight / 2f
        drawInactiveIndicators(canvas, indicatorStartX, indicatorPosY, totalLength)
        // Assumes a LinearLayoutManager; any other layout manager fails this cast.
        val lm = parent.layoutManager as LinearLayoutManager
        val activePosition = lm.findFirstVisibleItemPosition()
        if (activePosition == RecyclerView.NO_POSITION) {
            return
        }
        val activeChild = lm.findViewByPosition(activePosition)
        if (activeChild != null) {
            val left = activeChild.left
            val width = activeChild.width
            drawHighlights(
                canvas,
                indicatorStartX,
                indicatorPosY,
                activePosition,
                interpolator.getInterpolation(((left * -1).toFloat() / width.toFloat())),
                totalLength,
                itemCount
            )
        }
    }

    private fun drawInactiveIndicators(c: Canvas, indicatorStartX: Float, indicatorPosY: Float, itemCount: Int) {
        paint.color = colorInactive

        // width of item indicator including padding
        val itemWidth = indicatorItemWidth + indicatorItemPadding

        var start = indicatorStartX
        for (i in 0 until itemCount) {
            c.drawLine(start, indicatorPosY, start + indicatorItemWidth, indicatorPosY, paint)
            start += itemWidth
        }
    }

    private fun drawHighlights(
        canvas: Canvas,
        indicatorStartX: Float,
        indicatorPosY: Float,
        itemPosition: Int,
        progress: Float,
        itemCount: Int,
        totalItemCount: Int
    ) {
        paint.color = colorActive

        // with more items than dots, the highlight steps by a fraction of the indicator width
        val isScroll = totalItemCount > maxDots
        val itemWidth = if (isScroll)
            // In scroll mode the highlight is widened by the stroke width.
            indicatorItemWidth + indicatorStrokeWidth
        else
            indicatorItemWidth

        // Example: with 30 items the step is ((0+8dp)*20 - 2*4dp)/30 = 152dp/30, about 5.07dp per
        // item, so the highlight sweeps the same row in smaller steps.
        val itemSize = if (isScroll)
            (((indicatorItemWidth + indicatorItemPadding) * maxDots) - 2 * indicatorStrokeWidth) / totalItemCount
        else
            indicatorItemWidth + indicatorItemPadding
        val highlightStart = indicatorStartX + itemSize * itemPosition
        if (progress == 0f) {
            // no swipe, draw a normal indicator
            canvas.drawLine(highlightStart, indicatorPosY, highlightStart + itemWidth, indicatorPosY, paint)
        } else {
            // The highlight is shifted toward the next item by the progress fraction of one step.
            val prevHighlightStart = highlightStart + itemSize * progress
            canvas.drawLine(prevHighlightStart, indicatorPosY, prevHighlightStart + itemWidth, indicatorPosY, paint)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Every item reserves the strip height at its bottom, which is the space the indicator is
        // drawn into.
        outRect.bottom = indicatorHeight
    }
}
