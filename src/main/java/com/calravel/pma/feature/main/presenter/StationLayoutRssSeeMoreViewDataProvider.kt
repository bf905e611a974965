/*
 * Turns a station layout into a navigation request that opens SegmentDetailsActivity on the
 * layout's feed. invoke wraps the layout in an opaque token for the view, and onClick unwraps it
 * and passes it to navigationSeeMore, which builds a fresh Segment and wraps it in an intent.
 */
package com.calravel.pma.feature.main.presenter

import com.calravel.pma.common.rbm.entity.DisplayMethod
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.core.navigation.NavigationRequest
import com.calravel.pma.core.navigation.NavigationRequests
import com.calravel.pma.feature.main.interactor.DisplayFeatureResolver
import com.calravel.pma.feature.main.view.SegmentDetailsActivity

object StationLayoutRssSeeMoreViewDataProvider {

    interface OnClickToken

    private class OnClickTokenImpl(val stationLayout: StationLayout) : OnClickToken

    operator fun invoke(stationLayout: StationLayout): OnClickToken = OnClickTokenImpl(stationLayout)

    fun onClick(viewToken: OnClickToken): NavigationRequest {
        // Only tokens made by this object's invoke are accepted; any other OnClickToken
        // implementation fails the cast.
        return navigationSeeMore((viewToken as OnClickTokenImpl).stationLayout)
    }

    internal fun navigationSeeMore(stationLayout: StationLayout): NavigationRequest {
        val segment = Segment()
        // A null header title becomes an empty title.
        segment.title = stationLayout.headerTitle.orEmpty()
        stationLayout.elementOverlays
        SegmentDetailsActivity.resolveDisplayStyle(segment, stationLayout)

        DisplayFeatureResolver.resolveDisplayFeatures(segment, stationLayout)

        // This is set after both resolvers have run, so the segment ends with InNewsRiverLink
        // whatever they assigned.
        segment.displayMethod = DisplayMethod.InNewsRiverLink
        segment.url = stationLayout.feedUrl

        return NavigationRequests.intent(SegmentDetailsActivity.Arguments(segment).toIntent())
    }
}
