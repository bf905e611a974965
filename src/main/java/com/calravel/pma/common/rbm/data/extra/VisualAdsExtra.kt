/*
 * Carries reporting attributes for one visual ad, all derived from its underwriting. The station
 * id and name are read from the underwriting's extras, so those extras must be filled first, and
 * the id and name come from the underwriting itself.
 */
package com.calravel.pma.common.rbm.data.extra

import com.calravel.pma.common.rbm.entity.Underwriting
import com.calravel.pma.common.rbm.entity.VisualAd
import java.io.Serializable

class VisualAdsExtra(private val self: VisualAd) : Serializable {
    var stationId: Int = 0
    var stationName: String? = null
    var underwritingId: String? = null
    var underwritingName: String? = null
    var size: String? = null
    var format: String? = null
    var source: String? = null

    fun fill(underwriting: Underwriting) {
        stationId = underwriting.extras.stationId
        stationName = underwriting.extras.stationName
        underwritingId = underwriting.underwritingId
        underwritingName = underwriting.campaignName
        size = if (self.isFull()) null else self.width.toString() + "x" + self.height
        // Rules are tried in order: a banner gives Banner; a fullscreen ad gives Video_Pre when
        // the underwriting has a video preroll and Fullscreen otherwise; an RSSThumbnail style in
        // any letter case gives Tile; anything else gives null.
        format =
            if (self.isBanner()) "Banner" else if (self.isFull()) (if (underwriting.hasVideoPreroll()) "Video_Pre" else "Fullscreen") else if ("RSSThumbnail".equals(
                    self.style,
                    ignoreCase = true
                )
            ) "Tile" else null
    }
}
