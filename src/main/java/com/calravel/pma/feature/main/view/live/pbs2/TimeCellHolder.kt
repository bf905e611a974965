/*
 * Holder for a time-row cell: bind shows the cell's text in the inflated root view.
 */
package com.calravel.pma.feature.main.view.live.pbs2

import android.view.ViewGroup
import com.calravel.databinding.PbsVisualGridV2ItemTimeBinding

/**
 * A time mark of the grid's time row.
 */
internal class TimeCellHolder(
    parent: ViewGroup,
) : CellHolder<PbsVisualGridV2ItemTimeBinding, Cell.Time>(parent, PbsVisualGridV2ItemTimeBinding::inflate) {

    override fun bind(data: Cell.Time) {
        binding.root.text = data.text
    }
}
