/*
 * ViewBinding holders, one per Cell kind, created through companion factories. realBind places the
 * item view by the cell's rectangle using CoordLayoutManager layout params, then hands the cell to
 * the subclass bind.
 */
package com.calravel.pma.feature.main.view.live.pbs2

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.calravel.commons.extension.androidx.viewbinding.ViewBindingHolder
import com.calravel.pma.common.rbm.entity.ElementOverlay
import com.calravel.pma.feature.main.view.live.pbs2.commongrid.CoordLayoutManager

sealed class CellHolder< V : ViewBinding, T : Cell>(
    parent: ViewGroup,
    factory: (LayoutInflater, ViewGroup, Boolean) -> V
) : ViewBindingHolder<V>(parent, factory) {
    abstract fun bind(data: T)

    /**
     * The rectangle is applied before bind so the layout manager positions the view by the current
     * cell, even when the holder is reused.
     */
    fun realBind(data: Pair<Rect, T>) {
        itemView.ensureCoordLayoutParams(data.first)
        bind(data.second)
    }

    /**
     * A recycled view already holding CoordLayoutManager params gets its rect overwritten in
     * place, because Rect.set copies the coordinates; any other params, as on a freshly inflated
     * view, are replaced.
     */
    fun View.ensureCoordLayoutParams(rect: Rect) {
        val params = layoutParams
        if (params !is CoordLayoutManager.LayoutParams) {
            layoutParams = CoordLayoutManager.LayoutParams(rect)
        } else {
            params.rect.set(rect)
        }
    }

    companion object {
        /**
         * Each factory hides the concrete holder and its binding type behind a star projection and
         * exposes only the cell type it binds.
         */
        fun forProgram(parent: ViewGroup, elementOverlayImage: ElementOverlay): CellHolder<*, Cell.Program> =
            ProgramHolder(parent, elementOverlayImage)

        fun forShortProgram(parent: ViewGroup): CellHolder<*, Cell.ShortProgram> =
            ShortProgramHolder(parent)

        fun forTime(parent: ViewGroup): CellHolder<*, Cell.Time> =
            TimeCellHolder(parent)

        fun forLoadingIndicator(parent: ViewGroup): CellHolder<*, Cell.Loading> =
            LoadingHolder(parent)

        fun forDayDelimiter(parent: ViewGroup): CellHolder<*, Cell.DayDelimiter> =
            DayDelimiterHolder(parent)
    }
}
