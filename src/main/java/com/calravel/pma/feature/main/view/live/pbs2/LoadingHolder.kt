/*
 * Holder for a cell that stands where listings are not loaded yet; it only inflates its layout.
 */
package com.calravel.pma.feature.main.view.live.pbs2

import android.view.ViewGroup
import com.calravel.databinding.PbsVisualGridV2ItemLoadingBinding

/**
 * A progress cell shown where listings are still loading.
 */
internal class LoadingHolder(
    parent: ViewGroup,
) : CellHolder<PbsVisualGridV2ItemLoadingBinding, Cell.Loading>(parent, PbsVisualGridV2ItemLoadingBinding::inflate) {

    /**
     * Nothing to bind: this holder reads no data from the cell, so the inflated view is shown as
     * it is.
     */
    override fun bind(data: Cell.Loading) {
    }
}
