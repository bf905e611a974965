/*
 * Shows a list of strings as a horizontally scrolling row of Material chips and reports chip
 * clicks. Setting items clears the ChipGroup and builds one chip per string. It may then widen
 * every chip's padding so that a chip ends cut off at the right edge, and it adds the chips in
 * list order. Clicks reach onItemSelectListener with the title and the list position, which is the
 * same position setChecked uses.
 */
package com.calravel.pma.common.android.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Filterable
import android.widget.HorizontalScrollView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.theme.overlay.MaterialThemeOverlay
import com.calravel.R

/**
 * Wrapping the context with MaterialThemeOverlay means the inherited context, used below for
 * inflation, carries any theme overlay from the style attributes.
 */
class HorizontalChipFilterView @JvmOverloads constructor(
    originalContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.horizontalChipFilterViewStyle,
    defStyleRes: Int = 0
) : HorizontalScrollView(
    MaterialThemeOverlay.wrap(originalContext, attrs, defStyleAttr, defStyleRes),
    attrs,
    defStyleAttr,
    defStyleRes
) {

    internal val chipGroup: ChipGroup = run {
        // Inflating into this view attaches the layout and returns this view, so child 0 must be a
        // ChipGroup or the cast throws.
        val root = inflate(context, R.layout.common_horizontal_chip_filter_view, this) as ViewGroup
        root.getChildAt(0) as ChipGroup
    }
    var items: List<String> = emptyList()
        set(items) {
            // The list is stored as a copy and then the chips are rebuilt, so assigning any list,
            // even an equal one, replaces all chips and drops their checked state.
            field = ArrayList(items);
            updateView()
        }

    /**
     * register a callback to be invoked if some items from the ChipGroup is selected
     */
    var onItemSelectListener: OnItemSelectedListener? = null

    /**
     * Replaces any earlier listener; the chip title becomes the filter constraint and the position
     * is ignored.
     */
    fun setupListenersForFilterable(filterable: Filterable) {
        onItemSelectListener = object : OnItemSelectedListener {
            override fun onItemSelected(item: String, position: Int) {
                val titleAsPrefix = item
                filterable.filter.filter(titleAsPrefix)
            }
        }
    }

    private fun updateView() {
        chipGroup.removeAllViews()

        if (items.isNotEmpty()) {
            val chips =
                items.mapIndexed { pos, title -> createChipForItem(pos, title) }
            adjustPaddingToKeepItemTruncated(chips)
            for (c in chips) {
                chipGroup.addView(c)
            }
        }
    }

    /**
     * If the end of one of the chips (but not the last one) falls close to the right edge
     * of the view, widens the horizontal padding of all chips so that the following chip
     * appears partly cut off.
     */
    private fun adjustPaddingToKeepItemTruncated(chips: List<Chip>) {
        val spacing = chipGroup.chipSpacingHorizontal
        val width = measuredWidth
        var horizontalFadingEdgeLength = 0
        var widthSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        var heightSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val reservedSpace = 3 * spacing
        // The window is width ± 1.5 spacing, with integer halves: for width 1000 and spacing 8,
        // reservedSpace is 24 and the range is 988..1012.
        val include = (width - reservedSpace / 2)..(width + reservedSpace / 2)
        var total = 0
        var i = 0
        for (v in chips) {
            v.measure(widthSpec, heightSpec)
            val w = v.measuredWidth
            total += w + spacing
            i++
            if (i < chips.size && total in include) {
                Log.d("chips", "#$i is in $include")
                // For example, four 240-wide chips give a total of 992, which is in range, so if a
                // fifth chip exists the extra padding is (1000 - 992 + 24) / 7 = 4 per side.
                horizontalFadingEdgeLength = (width - total + reservedSpace) / (2 * i - 1)
                break
            } else if (total > include.endInclusive) {
                // Running totals only grow, so once a total passes the window no later chip can
                // land in it.
                break
            }
        }
        if (horizontalFadingEdgeLength > 0) {
            for (c in chips) {
                c.chipStartPadding += horizontalFadingEdgeLength.toFloat()
                c.chipEndPadding += horizontalFadingEdgeLength.toFloat()
            }
        }
    }

    fun setChecked(index: Int, checked: Boolean) {
        if (index < 0 || index >= chipGroup.childCount)
            return

        (chipGroup.getChildAt(index) as Chip).isChecked = checked
    }

    private fun createChipForItem(index: Int, title: String): Chip {
        val chip = Chip(chipGroup.context)
        chip.text = title
        chip.contentDescription = resources.getString(
            R.string.station_layout_segment_filter_choice_cd,
            title
        )
        chip.setOnClickListener {
            onItemSelectListener?.onItemSelected(title, index)
        }
        return chip
    }

    private fun createChip(title: String, action: () -> Unit): Chip {
        val chip = Chip(chipGroup.context)
        chip.text = title
        chip.contentDescription = resources.getString(
            R.string.station_layout_segment_filter_choice_cd,
            title
        )
        chip.setOnClickListener { action() }
        return chip
    }

    interface OnItemSelectedListener {
        fun onItemSelected(item: String, position: Int)
    }

    companion object {
        const val TAG = "HorizontalChipFilterV"
    }
}
