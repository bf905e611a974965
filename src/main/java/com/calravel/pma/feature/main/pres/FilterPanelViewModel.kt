/*
 * Re-filters a station's feed when a panel filter is picked and splices the new entries into that
 * station's item list in the shared store, right after the panel entry. It reads its
 * FilterPanelData from entry, builds entries through the mapper and riverSegmentToEntries, and
 * removes entries tagged with the panel entry before inserting.
 */
package com.calravel.pma.feature.main.pres

import com.calravel.commons.recyclerview.lifecycle.pres.ViewEntryViewModel
import com.calravel.pma.feature.main.logic.filterByCategory
import com.calravel.pma.feature.main.pres.StationLayoutsViewModel.Companion.linkWith
import com.calravel.pma.feature.main.pres.StationLayoutsViewModel.Companion.riverSegmentToEntries
import com.calravel.pma.feature.main.pres.mapper.StationLayoutToEntryMapper

import javax.inject.Inject

class FilterPanelViewModel @Inject constructor(
    private val stationLayoutsViewStore: StationLayoutsViewStore,
) : ViewEntryViewModel<FilterPanelData>() {

    fun filter(term: String, pos: Int) {
        val currentData = entry.value
        // Recorded before the store update, so the checked position is kept even when the update
        // below returns the items unchanged.
        currentData.lastCheckedPosition = pos
        stationLayoutsViewStore.updateItems(currentData.station.id) {
            val toEntry = StationLayoutToEntryMapper(it, currentData.station)
            val filteredFeed = filterByCategory(currentData.feed, term)
            val result = riverSegmentToEntries(
                toEntry,
                currentData.station,
                currentData.stationLayout,
                filteredFeed
            )
            result.linkWith(entry)
            // entries of the previous filter result are replaced by the new ones right after the panel
            val position = it.entries.indexOf(entry).takeIf { it != -1 } ?: return@updateItems it
            it.entries.removeAll { it.tags.contains(entry) }
            // With the panel at index 3, the first new entry lands at index 4.
            it.entries.addAll(position + 1, result)
            return@updateItems it
        }
    }
}
