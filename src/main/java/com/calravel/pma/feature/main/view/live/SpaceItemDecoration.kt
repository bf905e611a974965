/*
 * Adds spacing around items of a linear or grid RecyclerView. Every item gets space on its right
 * and bottom. Only items on the leading edge also get it on the left and top, so the gap between
 * neighbours is a single space rather than two.
 */
package com.calravel.pma.feature.main.view.live

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.lang.ref.WeakReference

internal class SpaceItemDecoration(var space: Int) : RecyclerView.ItemDecoration() {

    private var lm = WeakReference<RecyclerView.LayoutManager>(null)

    override fun getItemOffsets(
        outRect: Rect,
        view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        if (space == 0) return
        // A layout manager that is not a LinearLayoutManager gets no offsets; GridLayoutManager
        // passes because it extends LinearLayoutManager.
        val lm = parent.layoutManager as? LinearLayoutManager ?: return
        val orientation = lm.orientation

        val spanCount = if (lm is GridLayoutManager) lm.spanCount else 1
        val itemPosition = parent.getChildAdapterPosition(view)
        // Items with no adapter position, such as ones being removed, get no offsets.
        if (itemPosition == RecyclerView.NO_POSITION) return

        // Vertical grid example with spanCount 3: position 0 gets left and top, position 2 gets
        // top only, and position 4 gets neither; all three get right and bottom. Horizontal swaps
        // the roles: positions below spanCount get left, and column 0 gets top.
        val column = itemPosition % spanCount
        val isFirst = column == 0
        val isFirstRow = itemPosition < spanCount
        val isFirstColumn: Boolean = orientation == LinearLayoutManager.VERTICAL && isFirst
        val isFirstRow2: Boolean = orientation == LinearLayoutManager.HORIZONTAL && isFirstRow
        val isLastRow: Boolean = orientation == LinearLayoutManager.VERTICAL && isFirstRow
        val isLastColumn: Boolean = orientation == LinearLayoutManager.HORIZONTAL && isFirst
        val left = if (isFirstColumn || isFirstRow2) space else 0
        val top = if (isLastRow || isLastColumn) space else 0
        outRect.set(left, top, space, space)
    }
}
