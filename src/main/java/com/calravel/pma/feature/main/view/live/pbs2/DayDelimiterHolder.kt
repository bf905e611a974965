/*
 * Holder for a day-boundary cell of the grid. bind copies the cell's text into the inflated root
 * view, which the binding exposes as a text view.
 */
package com.calravel.pma.feature.main.view.live.pbs2

import android.view.ViewGroup
import com.calravel.databinding.PbsVisualGridV2ItemDayDelimiterBinding

/**
 * The day label where the grid passes into the next day.
 */
internal class DayDelimiterHolder(
    parent: ViewGroup,
) : CellHolder<PbsVisualGridV2ItemDayDelimiterBinding, Cell.DayDelimiter>(parent, PbsVisualGridV2ItemDayDelimiterBinding::inflate) {

    override fun bind(data: Cell.DayDelimiter) {
        binding.root.text = data.text
    }
}
