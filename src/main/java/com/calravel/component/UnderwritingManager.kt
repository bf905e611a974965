/*
 * Chooses what the live banner shows, preferring a station's stream-delivered underwriting over
 * its scheduled banners. setAdswizzUnderwriting stores one per station id and notifies observers.
 * refreshLiveUnderwriting reads that store into liveBannerUnderwriting, which is null until it
 * first runs.
 */
package com.calravel.component

import android.content.Context
import android.content.res.Resources
import com.calravel.App
import com.calravel.R
import com.calravel.pma.common.rbm.data.extra.ExtrasService
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.Underwriting
import com.calravel.pma.common.rbm.entity.VisualAd
import java.util.Observable

/**
 * The underwriting (sponsor messages) shown in banners: the live banner of the current station
 * and, where the stream announces one, the AdsWizz underwriting of a station, which then takes
 * the banner's place. Observers of [getUpdates] hear when an AdsWizz underwriting arrives.
 */
class UnderwritingManager(private val context: Context) {

    /**
     * setChanged is protected in Observable, and notifyObservers does nothing unless it was called
     * first, hence this subclass. Observers run on the calling thread with a null argument.
     */
    private val updates = object : Observable() {
        fun changed() {
            setChanged()
            notifyObservers()
        }
    }

    /**
     * Keyed by station id; a newer underwriting replaces the older one, and this class never
     * removes entries. Both accessors lock on the map itself.
     */
    private val adswizzUnderwritings = mutableMapOf<Int, Underwriting>()

    var liveBannerUnderwriting: Underwriting? = null
        private set

    /**
     * The next banner of the station the live screen shows.
     */
    val segmentBannerUnderwriting: Underwriting?
        get() = (context.applicationContext as App).model().liveSelectedStation
            .let { UnderwritingManagerHelper.getNextBannerUnderwriting(it) }

    fun getUpdates(): Observable = updates

    /**
     * Picks the live banner for the station: its AdsWizz underwriting when one has a banner,
     * otherwise the next of the station's banners.
     */
    fun refreshLiveUnderwriting(station: Station) {
        // An entry lacking a banner visual ad falls through to the scheduled banner, so a
        // full-screen-only entry never takes the banner's place.
        liveBannerUnderwriting = synchronized(adswizzUnderwritings) { adswizzUnderwritings[station.id] }
            ?.takeIf { it.hasBannerVisualAd() }
            ?: UnderwritingManagerHelper.getNextBannerUnderwriting(station)
    }

    fun setAdswizzUnderwriting(station: Station, underwriting: Underwriting) {
        synchronized(adswizzUnderwritings) { adswizzUnderwritings[station.id] = underwriting }
        // Notification happens after the lock is released, so the lock is not held while observer
        // code runs.
        updates.changed()
    }

    companion object {
        private const val ADSWIZZ_ID = "AdsWizz"
        private const val STYLE_FULL = "FullLarge"
        private const val STYLE_BANNER = "BannerLarge"

        /**
         * An underwriting for the AdsWizz ad the stream announced: a full-screen and a banner
         * visual ad from the AdsWizz display zones, for the announced context and listener.
         *
         * @param duration seconds the ad is shown
         */
        @JvmStatic
        fun createAdWizzUnderwriting(
            duration: Int,
            context: String,
            station: Station,
            res: Resources,
            uid: String,
        ): Underwriting {
            val fullZone = res.getInteger(R.integer.adswizz_fullscreen_zone_id)
            val bannerZone = res.getInteger(R.integer.adswizz_banner_zone_id)
            val underwriting = Underwriting().apply {
                underwritingId = ADSWIZZ_ID
                campaignName = ADSWIZZ_ID
                displayDuration = duration
                // Each URL fills the same format resource with the zone id, the announced context
                // and the listener uid, in that order. The full-screen ad comes first.
                visualAds = mutableListOf(
                    visualAd(STYLE_FULL, res.getString(R.string.adswizz_display_url, fullZone, context, uid)),
                    visualAd(STYLE_BANNER, res.getString(R.string.adswizz_display_url, bannerZone, context, uid)),
                )
            }
            // Runs after visualAds is set, so it receives the complete underwriting along with
            // both zone ids.
            ExtrasService.setupAdsWizzAllInfo(station, underwriting, context, fullZone, bannerZone)
            return underwriting
        }

        private fun visualAd(style: String, url: String) = VisualAd().apply {
            this.style = style
            visualUrl = url
        }
    }
}
