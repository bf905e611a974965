/*
 * Serializable holder for the station id and name that ExtrasService copies onto a segment; the id
 * stays 0 until it is set.
 */
package com.calravel.pma.common.rbm.data.extra

import java.io.Serializable

class SegmentExtra: Serializable {
    var stationId: Int = 0
    var stationName: String? = null
}
