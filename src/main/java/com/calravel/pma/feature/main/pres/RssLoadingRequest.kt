/*
 * Pairs a station with one of its layouts as the value of a loading entry.
 */
package com.calravel.pma.feature.main.pres

import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout

data class RssLoadingRequest(val station: Station, val stationLayout: StationLayout)
