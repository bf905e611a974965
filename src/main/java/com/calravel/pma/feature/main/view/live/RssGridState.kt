/*
 * Loads segments for one station and layout, combines them with the same station data into a
 * FeedConfiguration, and adds a warning log when the result is a failure.
 */
package com.calravel.pma.feature.main.view.live

import android.util.Log
import com.calravel.App
import com.calravel.async.AsyncExtra
import com.calravel.model.Model
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.main.enitity.SegmentFeed
import com.calravel.pma.feature.main.logic.FeedConfiguration
import com.calravel.pma.feature.main.logic.IntermixTileAdsUseCase

internal class RssGridState(
    val station: Station,
    val stationLayout: StationLayout,
) : AsyncExtra<FeedConfiguration, RssGridState, RssHolder>() {
    /**
     * The !! makes construction throw a NullPointerException if App.ctx() returns null.
     */
    private val model: Model = App.ctx()!!.model()
    
    var filterPos: Int = 0
    
    var position: Int = 0
    
    var scrollDx: Int = 0
    
    override fun performRequest(): FeedConfiguration {
        val feed: SegmentFeed = model.loadSegments(station, stationLayout)
        // The loaded feed is combined with the same station and layout it was loaded for, so both
        // steps use one consistent pair.
        return IntermixTileAdsUseCase(feed, station, stationLayout)
    }
    
    override fun onRequestResult(result: Result<FeedConfiguration>) {
        // Base handling runs first, and the logging below only writes a warning without changing
        // the result.
        super.onRequestResult(result)
        result.exceptionOrNull()?.let {
            // Only the exception's cause is logged, so a failure with no cause logs the message
            // with a null throwable.
            Log.w(TAG, "Error while loading rss feed", it.cause)
        }
    }
    
    companion object {
        const val TAG = "RssGridState"
    }
}
