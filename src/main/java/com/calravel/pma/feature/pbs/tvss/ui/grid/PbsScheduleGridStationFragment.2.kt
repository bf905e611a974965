package com.calravel.pma.feature.pbs.tvss.ui.grid

import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout

/**
 * Builds the fragment from the station's first grid-schedule layout; throws
 * IllegalArgumentException if there is none or its schedule key is null.
 */
fun PbsScheduleGridStationFragment(station: Station): PbsScheduleGridStationFragment {
    val stationLayout = requireNotNull(
        findGridSchedule(station)
    ) {
        "Station should have grid schedule layout"
    }

    val pbsScheduleCallSign = requireNotNull(stationLayout.pbsScheduleKey) {
        "PBS Schedule call sign (pbs-channel-ids) is not set"
    }

    return PbsScheduleGridStationFragment(
        channelCallSign = pbsScheduleCallSign,
        channelId = stationLayout.firstParsedPbsChannelId,
        stationId = station.id,
        station = station
    )
}

/**
 * Returns null when no layout is a grid schedule; only the first matching layout is used.
 */
private fun findGridSchedule(station: Station): StationLayout? {
    return station.stationLayouts.firstOrNull { it.isGridSchedule }
}
