/*
 * Bundles one filter panel's station, layout, unfiltered feed and filter terms.
 */
package com.calravel.pma.feature.main.pres

import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout

class FilterPanelData(
    val station: Station,
    val stationLayout: StationLayout,
    val feed: List<SegmentShortInfo>,
    val filterCriteria: List<String>,
) {

    /**
     * Index of the last chosen filter, written by filter(); starts at 0.
     */
    var lastCheckedPosition = 0
}
