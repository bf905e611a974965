/*
 * Follows the attached ViewPager through a page-change listener and redraws on each selection.
 * Size and drawing both come from the adapter's page count, with dots spaced gap apart and centred
 * horizontally. Until setViewPager is called the count is zero and nothing is drawn.
 */
package com.calravel.pma.common.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A row of dots, one per page of the attached pager; the current page's dot is filled.
 */
class CirclePageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val radius = 4f * resources.displayMetrics.density
    /**
     * Centre-to-centre spacing of three radii leaves one radius of space between two dots.
     */
    private val gap = 3f * radius
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        style = Paint.Style.STROKE
        strokeWidth = radius / 3
    }

    private var viewPager: ViewPager? = null
    private var currentPage = 0

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = setCurrentItem(position)
    }

    fun setViewPager(pager: ViewPager) {
        // Detaching from the previous pager first keeps the old pager from moving the dots.
        viewPager?.removeOnPageChangeListener(pageListener)
        viewPager = pager
        pager.addOnPageChangeListener(pageListener)
        currentPage = pager.currentItem
        invalidate()
    }

    fun setCurrentItem(item: Int) {
        currentPage = item
        invalidate()
    }

    private val pageCount: Int get() = viewPager?.adapter?.count ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = paddingLeft + paddingRight + (pageCount * gap).toInt()
        // Height fits one dot plus the stroke width, with one extra pixel against truncation by
        // toInt.
        val height = paddingTop + paddingBottom + (2 * radius + strokePaint.strokeWidth).toInt() + 1
        setMeasuredDimension(
            resolveSize(width, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pageCount
        if (count == 0) return
        // Centres the row. With width 100 px, 3 pages and gap 12, startX is (100-36)/2+6 = 38,
        // giving dots at 38, 50 and 62.
        val startX = (width - count * gap) / 2 + gap / 2
        val cy = height / 2f
        for (i in 0 until count) {
            val cx = startX + i * gap
            canvas.drawCircle(cx, cy, radius, if (i == currentPage) fillPaint else strokePaint)
        }
    }
}
