/*
 * Acts as a View as wide as the adapter's whole timeline, with the height of the header plus one
 * row. onDraw paints the header and row drawables only over the currently scrolled span of
 * visibleCellsCount cells.
 */
package com.calravel.pma.feature.nowplaying.view.schedule

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View

class TableContent(
    private val table: Table,
    private val adapter: TableAdapter,
) : View(table.context) {
    private val header = TableHeader(table, adapter)
    private val row: Drawable = TableRow(table, adapter)
    private val contentHeight: Int

    init {
        isLongClickable = true
        setBackgroundColor(Color.BLACK)
        contentHeight = Table.HEADER_HEIGHT + 1 + Table.CELL_HEIGHT
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(adapter.totalWidthPx, contentHeight)
    }

    override fun onDraw(canvas: Canvas) {
        val left = table.scrollX
        // Right edge of the visible span: the scroll offset plus the visible cells' width.
        val r = left + Table.CELL_WIDTH_PX * table.visibleCellsCount
        header.apply {
            setBounds(left, 0, r, Table.HEADER_HEIGHT)
            draw(canvas)
        }
        row.apply {
            setBounds(left, Table.HEADER_HEIGHT, r, Table.HEADER_HEIGHT + Table.CELL_HEIGHT)
            draw(canvas)
        }
    }

    companion object {
        private const val TAG = "TableContent"
    }
}
