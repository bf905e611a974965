/*
 * Shows a row of horizontal filter chips in the Live list. Each bind replaces the chips with the
 * data's filter criteria and re-checks its last checked position. A chip selection is forwarded,
 * with its term and index, to a FilterPanelViewModel obtained through the holder's view-entry
 * delegate.
 */
package com.calravel.pma.feature.main.view.live

import android.view.ViewGroup
import com.calravel.commons.recyclerview.lifecycle.ui.ViewEntryViewModelProviderDelegate
import com.calravel.pma.common.android.widget.HorizontalChipFilterView
import com.calravel.pma.feature.main.pres.FilterPanelData
import com.calravel.pma.feature.main.pres.FilterPanelViewModel
import com.calravel.pma.feature.main.pres.LiveItemViewType

class FilterPanelHolder(parent: ViewGroup) : Holder<LiveItemViewType.FilterPanel, FilterPanelData>(
    HorizontalChipFilterView(parent.context)
) {

    val vm: FilterPanelViewModel by ViewEntryViewModelProviderDelegate(FilterPanelViewModel::class, this)

    init {
        (itemView as HorizontalChipFilterView).also {
            it.isHorizontalScrollBarEnabled = false
            it.onItemSelectListener = object : HorizontalChipFilterView.OnItemSelectedListener {
                override fun onItemSelected(item: String, position: Int) = onSelect(item, position)
            }
        }
    }

    private fun onSelect(term: String, index: Int) {
        vm.filter(term, index)
    }

    override fun onBind(item: FilterPanelData) {
        (itemView as HorizontalChipFilterView).also {
            // The items are set before setChecked so that the position refers to the new list of
            // criteria.
            it.items = item.filterCriteria
            it.setChecked(item.lastCheckedPosition, true)
        }
    }
}
