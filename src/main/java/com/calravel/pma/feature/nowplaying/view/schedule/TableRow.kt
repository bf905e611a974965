/*
 * Draws the program cells. It asks the adapter for the cells between its left and right edges and
 * lets each one draw itself relative to the left edge, using the table's settings. It keeps no
 * state of its own.
 */
package com.calravel.pma.feature.nowplaying.view.schedule

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * The row of program cells; draws the cells that fall within its bounds.
 */
class TableRow(
    private val table: Table,
    private val adapter: TableAdapter,
) : Drawable() {

    override fun draw(canvas: Canvas) {
        val b = bounds
        adapter.getCells(b.left, b.right).forEach { it.draw(canvas, b.left, table) }
    }

    /**
     * Alpha and colour filter changes have no effect on what is drawn.
     */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.OPAQUE
}
