/*
 * Represents one schedule cell as a horizontal span in a single row drawn just below the table
 * header. draw reaches the adapter through the table: the cell is highlighted when the
 * current-time offset falls within [left, right). The label starts at the visible left edge and is
 * cut with an ellipsis to fit before right. A "(Restricted)" line is added when the cell is
 * restricted and the table's time is shifted.
 */
package com.calravel.pma.feature.nowplaying.view.schedule

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

open class TableCell(
    val left: Int,
    val width: Int,
    val text: String,
    val restricted: Boolean
) {
    fun draw(canvas: Canvas, leftDrawingMargin: Int, table: Table) {
        table.adapter?.run {
            val currentTime = calcOffsetForCurrentTime()
            // Offsets are compared in pixels; left and right here resolve to this cell's own span.
            val selected = currentTime >= left && currentTime < right
            val bg = if (selected) table.activeBackground else table.inactiveBackground
            val textPaint = if (selected) table.selectedTextPaint else table.textPaint
            bg.setBounds(left, top, right, bottom)
            bg.draw(canvas)
            canvas.drawRect(rect, table.selectedCellBorderPaint)
            // Pins the label to whichever is further right, the scrolled edge or the cell start,
            // so text stays visible while scrolling.
            val textX = leftDrawingMargin.coerceAtLeast(left).toFloat() + LEFT_PADDING_PX
            canvas.drawText(visibleData(textPaint, leftDrawingMargin, textX), textX,
                (top + table.getTextPaddingTop()).toFloat(), textPaint)
            if (restricted && table.shiftCurrentTimeSeconds != 0)
                canvas.drawText("(Restricted)", textX,
                    top + table.getTextPaddingTop() + table.textSize,
                    table.restrictedTextPaint)
        }
    }

    private fun TableCell.visibleData(
        textPaint: Paint,
        leftDrawingMargin: Int,
        leftTextMargin: Float,
    ) =
        textPaint.measureText(text).let { textLength ->
            val oneCharacterWidth = textPaint.measureText("..")
            // Keeps a share of characters equal to the space left (minus the width of "..") over
            // the full text width, less one. For example, 20 characters measuring 200 px with 100
            // px left and ".." at 10 px keep 8 characters.
            if (leftTextMargin + textLength > right)
                text.substring(0,
                    (text.length * (right - leftTextMargin - oneCharacterWidth) / textLength)
                        .toInt().minus(1).coerceIn(0, text.length)) + "\u2026"
            else text
        }

    private val top = Table.HEADER_HEIGHT + 1
    val right: Int = width + left
    private val bottom: Int = top + Table.CELL_HEIGHT
    private val rect = Rect(left, top, right, bottom)
}

private const val LEFT_PADDING_PX = 10
