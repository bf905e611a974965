/*
 * Holds the id and name of the underwriting's owning station and pushes them down to the
 * underwriting's visual ads.
 */
package com.calravel.pma.common.rbm.data.extra

import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.Underwriting
import java.io.Serializable

class UnderwritingExtra(private val self: Underwriting) : Serializable {
    var stationId: Int = 0
    var stationName: String = ""

    fun fill(parent: Station) {
        this.stationId = parent.id
        this.stationName = parent.name

        // This loop runs after the assignments above because each visual ad's fill reads stationId
        // and stationName back from the underwriting's extras.
        for (visualAd in self.visualAds) {
            visualAd.extras().fill(self)
        }
    }
}
