/*
 * Draws the schedule's time ruler in three steps. It fills the bounds with the header background,
 * then walks from the first visible cell offset in steps of Table.CELL_WIDTH_PX, drawing a short
 * tick and the label for the time the adapter gives at that x. Last, it draws a full-height line
 * at the current time's offset, on top of the ticks. Table supplies colours, text size and cell
 * width, and TableAdapter maps between pixels and epoch seconds.
 */
package com.calravel.pma.feature.nowplaying.view.schedule

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The time ruler above the row: a tick and a time label at every cell, and a marker at the current
 * time, in the table's header colours.
 */
class TableHeader(
    private val table: Table,
    private val adapter: TableAdapter,
) : Drawable() {
    /**
     * One paint serves every shape: the stroke width applies to ticks and the now-line, and the
     * text size to the labels.
     */
    private val paint = Paint().apply {
        isAntiAlias = true
        textSize = Table.HEADER_TEXT_SIZE.toFloat()
        strokeWidth = 2f
    }
    /**
     * Twelve-hour clock with AM/PM, e.g. "3:05 PM", formatted in the device's zone.
     */
    private val timeFormat = DateTimeFormatter.ofPattern("h:mm a")

    override fun draw(canvas: Canvas) {
        val b = bounds
        paint.style = Paint.Style.FILL
        paint.color = table.headerBackgroundColor
        canvas.drawRect(b, paint)

        // Ticks fill the bottom quarter of the header, and labels sit just above them. For a 40 px
        // tall header, ticks run from bottom-10 to bottom and the text baseline is at bottom-14.
        val tickHeight = b.height() / 4f
        var x = table.getFirstVisibleCellOffsetPx()
        // Stops at the right edge; a cell starting exactly there is not drawn.
        while (x < b.right) {
            paint.color = table.headerScaleColor
            canvas.drawLine(x.toFloat(), b.bottom - tickHeight, x.toFloat(), b.bottom.toFloat(), paint)
            paint.color = table.headerTextColor
            val time = Instant.ofEpochSecond(adapter.calcTimeForPosition(x)).atZone(ZoneId.systemDefault())
            canvas.drawText(timeFormat.format(time), x + TEXT_PADDING_PX, b.bottom - tickHeight - TEXT_PADDING_PX, paint)
            x += Table.CELL_WIDTH_PX
        }

        // Drawn after the loop so the marker lies above any tick or label at the same x.
        paint.color = table.headerPointerColor
        val now = adapter.calcOffsetForCurrentTime()
        canvas.drawLine(now, b.top.toFloat(), now, b.bottom.toFloat(), paint)
    }

    /**
     * Alpha and colour filter are ignored, so the ruler always paints its own colours.
     */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    /**
     * Opaque is accurate because the background rectangle covers the whole bounds first.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.OPAQUE

    private companion object {
        const val TEXT_PADDING_PX = 4f
    }
}
