/*
 * Serializable holder for the id and name of the station that owns a layout, copied from that
 * station by fill.
 */
package com.calravel.pma.common.rbm.data.extra

import com.calravel.pma.common.rbm.entity.Station
import java.io.Serializable

class StationLayoutExtras : Serializable {
    var stationId: Int = 0
    var stationName: String? = null

    fun fill(parent: Station) {
        this.stationId = parent.id
        this.stationName = parent.name
    }
}
