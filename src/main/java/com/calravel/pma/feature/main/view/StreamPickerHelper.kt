/*
 * Adds StreamPickerAdapter selection helpers.
 */
package com.calravel.pma.feature.main.view

import com.calravel.pma.common.rbm.entity.Station

internal fun StreamPickerAdapter.getSelectedStation(index: Int) = if (index in 0 until count) get(index) else null

internal fun StreamPickerAdapter.setAnyAvailable(liveStations: List<Station>, startPos: Int) {
    // Walks live stations back from startPos and selects the first one the adapter knows; -1 if
    // none.
    for (position in startPos downTo 0) getStationInfoIndex(liveStations[position]).takeIf { it != -1 }?.let { setSelectedIndex(it); return }
    setSelectedIndex(-1)
}
