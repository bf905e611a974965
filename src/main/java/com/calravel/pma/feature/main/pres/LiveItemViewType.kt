/*
 * Closed set of list view types, each fixing through its type argument the kind of data its
 * entries carry. Some variants also hold a station, a layout or sizes as context. Data objects and
 * data classes compare by value, while the plain classes such as TITLE and the playlist types
 * compare by identity, so two separately built instances never match.
 */
package com.calravel.pma.feature.main.pres

import com.calravel.commons.recyclerview.lifecycle.pres.ViewType
import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.common.rbm.entity.Underwriting
import com.calravel.pma.common.rbm.entity.VisualAd
import com.calravel.pma.feature.main.presenter.StationLayoutTitleViewDataProvider
import com.calravel.pma.feature.main.view.NewsRiverItemStyle

/**
 * Sealed, so a when over these types can be exhaustive without an else branch.
 */
sealed class LiveItemViewType<T> : ViewType<T> {

    class TITLE(val station: Station) : LiveItemViewType<StationLayoutTitleViewDataProvider.ViewData>()
    data object SCHEDULE : LiveItemViewType<StationLayout>()
    data object RSS : LiveItemViewType<StationLayout>()
    class HTML(val station: Station) : LiveItemViewType<StationLayout>()
    class PBS_SCHEDULE_V2(val station: Station) : LiveItemViewType<StationLayout>()
    class PBS_SCHEDULE(val station: Station) : LiveItemViewType<StationLayout>()
    class PLAYLIST_LARGE(val station: Station) : LiveItemViewType<StationLayout>()
    class PLAYLIST_MEDIUM(val station: Station) : LiveItemViewType<StationLayout>()
    class PLAYLIST_SMALL(val station: Station) : LiveItemViewType<StationLayout>()
    class PLAYLIST_CENTERED(val station: Station) : LiveItemViewType<StationLayout>()
    data object RSS_SEE_MORE : LiveItemViewType<StationLayout>()
    /**
     * Style and layout both take part in equality, so rows differing only in layout are distinct
     * types.
     */
    data class NewsRiver(
        val style: NewsRiverItemStyle,
        val stationLayout: StationLayout,
    ) : LiveItemViewType<SegmentShortInfo>()

    data object RssLoading : LiveItemViewType<RssLoadingRequest>()
    /**
     * Width and height are part of equality, so each distinct ad size forms its own view type.
     */
    data class NewsRiverImageAd(val w: Int, val h: Int) : LiveItemViewType<VisualAd>()

    data object FilterPanel : LiveItemViewType<FilterPanelData>()

    /**
     * The underwriting may be null; it still takes part in equality together with the station.
     */
    data class UnderwritingBanner(
        val station: Station,
        val underwriting: Underwriting?,
    ) : LiveItemViewType<UnderwritingBannerViewData>()

    /**
     * Plain class like the other station-holding layout types, so it also compares by identity.
     */
    class FAVORITE(val station: com.calravel.pma.common.rbm.entity.Station): LiveItemViewType<StationLayout>()

}
