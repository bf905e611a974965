/*
 * Loads a layout's segments the first time its loading entry is attached. It then swaps that entry
 * for segment entries in the station's collection in the shared view store.
 */
package com.calravel.pma.feature.main.pres

import androidx.lifecycle.viewModelScope
import com.calravel.commons.recyclerview.lifecycle.pres.ViewEntry
import com.calravel.commons.recyclerview.lifecycle.pres.ViewEntryViewModel
import com.calravel.model.Model
import com.calravel.pma.feature.main.pres.mapper.StationLayoutToEntryMapper
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RssLoadingViewModel @Inject constructor(
    private val stationLayoutsViewStore: StationLayoutsViewStore,
    private val model: Model
) : ViewEntryViewModel<RssLoadingRequest>() {

    override fun onEntryAttached(entry: ViewEntry<out RssLoadingRequest>) {
        // A non-null extra means this entry already has a load job, so a repeat attach starts no
        // second load.
        if (entry.extra != null) return
        val (station, stationLayout) = entry.value
        // The launched Job is kept in extra and marks the entry as in progress; it is tied to the
        // view model's scope.
        entry.extra = viewModelScope.launch {
            // Segment loading runs on the IO dispatcher, and the store update that follows runs
            // back in the launching context.
            val segments = withContext(Dispatchers.IO) {
                model.loadSegments(station, stationLayout)
            }

            // Replace the loading entry with the loaded segment entries
            stationLayoutsViewStore.updateItems(station.id) { collection ->
                val index = collection.entries.indexOf(entry)
                // The entry may already be gone, for example after the collection was replaced,
                // and then the collection is returned unchanged.
                if (index == -1) return@updateItems collection
                val entries =
                    StationLayoutsViewModel.riverSegmentsWithFilter(
                        StationLayoutToEntryMapper(
                            collection,
                            station
                        ), station, stationLayout, segments
                    )
                // The loading entry is removed and its replacements are inserted at its old index,
                // so if it sat at index 3, the first segment entry now sits at index 3.
                collection.entries.remove(entry)
                collection.entries.addAll(index, entries)
                collection
            }
        }
    }
}
