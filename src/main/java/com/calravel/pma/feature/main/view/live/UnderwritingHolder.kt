/*
 * Shows an underwriting banner in the live list and can refresh it on a repeating timer. onBind
 * stores the view data and shows the underwriting carried by the item type. onStart posts
 * viewUpdater after the station's refresh delay. Each run reloads the underwriting from the app
 * model with force set, then posts itself again, until onStop removes it. The inflated item view
 * must be an UnderwritingView, or the cast in the field initialiser throws.
 */
package com.calravel.pma.feature.main.view.live

import android.view.ViewGroup

import com.calravel.App
import com.calravel.R
import com.calravel.commons.ktx.android.inflate
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.Underwriting
import com.calravel.pma.feature.main.pres.LiveItemViewType
import com.calravel.pma.feature.main.pres.UnderwritingBannerViewData
import com.calravel.pma.feature.main.view.UnderwritingView

internal class UnderwritingHolder(
    parent: ViewGroup,
    private val entryTypeData: LiveItemViewType.UnderwritingBanner
) : Holder<LiveItemViewType.UnderwritingBanner, UnderwritingBannerViewData>(parent.inflate(R.layout.item_live_underwriting)) {

    private var underwritingBannerViewData: UnderwritingBannerViewData? = null
    private val station: Station = entryTypeData.station
    private val adView = itemView as UnderwritingView
    private val millis: Long = station.refreshUnderwritingDelayMillis
    /**
     * Because this runnable reposts itself, the banner refreshes once per delay while the holder
     * is started.
     */
    private val viewUpdater = Runnable {
        setUnderwriting(true, true)
        setupScheduler()
    }

    override fun onBind(item: UnderwritingBannerViewData) {
        this.underwritingBannerViewData = item
        setUnderwriting()
    }

    override fun onStart() {
        super.onStart()
        setupScheduler()
    }

    override fun onStop() {
        super.onStop()
        itemView.removeCallbacks(viewUpdater)
    }

    private fun setupScheduler() {
        // A delay of zero or less turns refreshing off.
        if (millis > 0)
            itemView.postDelayed(viewUpdater, millis)
    }

    private fun setUnderwriting(
        force: Boolean = false,
        loadUwLegacy: Boolean = false
    ) {
        val view = underwritingBannerViewData
        // Before the first onBind there is no data, so a timer tick does nothing.
        if (view != null){
            // Legacy loading asks the app model for a fresh underwriting for this station and
            // layout. Otherwise the underwriting fixed in the item type at construction is used.
            val underwriting: Underwriting? = if (loadUwLegacy) {
                val app = App.ctx()!!
                app.model().getUnderwriting(station, view.stationLayout)
            } else entryTypeData.underwriting
            // A null underwriting leaves the banner showing whatever it had.
            underwriting?.also {
                adView.setUnderwriting(it, view.adPlacementMetrics, force)
            }
        }
    }

    companion object {
        private val TAG = UnderwritingHolder::class.java.name
    }
}
