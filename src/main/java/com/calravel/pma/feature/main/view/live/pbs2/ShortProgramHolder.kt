/*
 * Binds a short program cell. It tags the item view with its listing, colours the background by
 * whether the listing is on air now, and shows the title.
 */
package com.calravel.pma.feature.main.view.live.pbs2

import android.graphics.Color
import android.view.ViewGroup
import com.calravel.R
import com.calravel.databinding.PbsVisualGridV2ItemShortProgramBinding
import org.joda.time.DateTime

/**
 * A program too short for images: its title only, highlighted while it is on air.
 */
internal class ShortProgramHolder(
    parent: ViewGroup,
) : CellHolder<PbsVisualGridV2ItemShortProgramBinding, Cell.ShortProgram>(parent, PbsVisualGridV2ItemShortProgramBinding::inflate) {

    /**
     * Resolved once when the holder is built, then reused on every bind.
     */
    private val highlightBgColor = itemView.resources.getColor(R.color.pbs_visual_current_program_highlight)

    override fun bind(data: Cell.ShortProgram) {
        itemView.tag = data.listing
        // The background is set on every bind, so a recycled view that was highlighted turns white
        // again once its new listing is off air.
        itemView.setBackgroundColor(if (data.listing.checkTime(DateTime.now())) highlightBgColor else Color.WHITE)
        binding.visualTitle.text = data.listing.title
    }
}
