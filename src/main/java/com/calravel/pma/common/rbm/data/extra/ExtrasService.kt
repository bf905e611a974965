/*
 * Copies parent identity into the extras objects of station layouts, underwritings, segments and
 * visual ads, so each child record carries its parent's id and name. The station-level setup
 * visits every layout and underwriting, and each underwriting's fill in turn fills its visual ads,
 * so one call covers the station's whole tree.
 */
package com.calravel.pma.common.rbm.data.extra

import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.Underwriting
import com.calravel.pma.common.rbm.entity.VisualAd

object ExtrasService {

    fun setupParentInfo(station: Station) {
        for (stationLayout in station.stationLayouts) {
            stationLayout.extras?.fill(station)
        }
        for (underwriting in station.underwritings) {
            underwriting.extras.fill(station)
        }
    }

    fun setupParentInfo(stations: List<Station>) {
        for (station in stations) {
            setupParentInfo(station)
        }
    }

    @JvmStatic
    fun setupParentInfo(station: Station, segment: Segment) {
        segment.extras().stationId = station.id
        segment.extras().stationName = station.name
    }

    /**
     * Replaces the underwriting id and name with an AdsWizz zone label: a fullscreen ad with
     * fullscrZoneId 12 and context "home" gets "AdsWizz Zone: 12 Context: home" for both fields.
     */
    @JvmStatic
    fun setupAdsWizzAllInfo(station: Station, underwriting: Underwriting, context: String, fullscrZoneId: Int, bannerZoneId: Int) {
        val stationId = station.id
        val stationName = station.name

        for (visualAd in underwriting.visualAds) {

            val isFullscreen = visualAd.style().type == VisualAd.Type.FULL
            val zoneId = if (isFullscreen) fullscrZoneId else bannerZoneId
            val zone = "AdsWizz Zone: $zoneId Context: $context"

            val extras = visualAd.extras()
            extras.stationId = stationId
            extras.stationName = stationName
            extras.underwritingId = zone
            extras.underwritingName = zone
            // Banners get a width-by-height size such as "320x50"; fullscreen ads get none.
            extras.size = if (isFullscreen) null else visualAd.width.toString() + "x" + visualAd.height
        }

    }
}
