/*
 * Turns a station's layouts into recycler view entries for the shared collection vc. The convert
 * method maps each layout to an optional title entry followed by one content entry, which
 * createEntry picks by layout type and, for playlists, by display style. Every entry is built by
 * registering a view type with vc and invoking the returned template with the entry's data. The
 * title, see-more and filter-panel templates are registered once, lazily, and then reused. The
 * public helpers build title, filter, show-more, ad and news-river entries through the same
 * collection.
 */
package com.calravel.pma.feature.main.pres.mapper

import android.util.Log

import com.calravel.App
import com.calravel.commons.recyclerview.lifecycle.pres.MutableViewCollection
import com.calravel.commons.recyclerview.lifecycle.pres.ViewEntry
import com.calravel.commons.recyclerview.lifecycle.pres.ViewType
import com.calravel.model.StationLayouts
import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.common.rbm.entity.Underwriting
import com.calravel.pma.common.rbm.entity.VisualAd
import com.calravel.pma.feature.main.enitity.SegmentFeed
import com.calravel.pma.feature.main.logic.AdPlacementMetrics
import com.calravel.pma.feature.main.pres.FilterPanelData
import com.calravel.pma.feature.main.pres.isRssButRiverDisplayStyle
import com.calravel.pma.feature.main.pres.LiveItemViewType
import com.calravel.pma.feature.main.pres.RssLoadingRequest
import com.calravel.pma.feature.main.pres.StationLayoutsViewModel.Companion.linkWith
import com.calravel.pma.feature.main.pres.UnderwritingBannerViewData
import com.calravel.pma.feature.main.presenter.StationLayoutTitleViewDataProvider
import com.calravel.pma.feature.main.view.NewsRiverItemStyle
import com.calravel.pma.feature.main.view.evaluateNewsRiverItemStyle
import com.calravel.pma.feature.main.view.live.RssGridState

class StationLayoutToEntryMapper(internal val vc: MutableViewCollection<LiveItemViewType<*>>, private val station: Station) {

    companion object {
        private const val TAG = "StationLayoutToEntryMap"
    }

    /**
     * Lazy, so this view type is registered with vc only when the first title entry is built, and
     * that template serves every later title.
     */
    private val titleTpl by lazy {
        vc.registerViewType(LiveItemViewType.TITLE(station))
    }

    private val rssSeeMoreTpl by lazy {
        vc.registerViewType(LiveItemViewType.RSS_SEE_MORE)
    }

    private val filterPanelTpl by lazy {
        vc.registerViewType(LiveItemViewType.FilterPanel)
    }

    /**
     * Order is kept: two layouts, where only the first has an eligible title, give three entries:
     * title, content, content.
     */
    fun convert(layouts: List<StationLayout>, forUseInStaticLayout: Boolean): List<ViewEntry<*>> {
        return layouts.flatMap { it.toEntries(forUseInStaticLayout) }
    }

    fun StationLayout.toEntries(forUseInStaticLayout: Boolean): List<ViewEntry<*>> {
        // listOfNotNull drops a missing title, and createEntry never returns null, so each layout
        // yields one or two entries with the title first.
        return listOfNotNull(titleEntryOrNull(), createEntry(this, forUseInStaticLayout))
    }

    fun StationLayout.titleEntryOrNull(): ViewEntry<StationLayoutTitleViewDataProvider.ViewData>? {
        return if (StationLayoutTitleViewDataProvider.isEligibleToBeShown(this)) {
            // Titles built here always pass false for actuallyHasMore.
            title(this, false)
        } else {
            null
        }
    }

    fun filterPanel(stationLayout: StationLayout, feed: SegmentFeed, resolvedCriteria: List<String>): ViewEntry<FilterPanelData> {
        return filterPanelTpl {
            FilterPanelData(station, stationLayout, feed.segmentShortInfos, resolvedCriteria)
        }
    }

    fun title(stationLayout: StationLayout, actuallyHasMore: Boolean): ViewEntry<StationLayoutTitleViewDataProvider.ViewData> {
        return titleTpl { StationLayoutTitleViewDataProvider(stationLayout, actuallyHasMore) }.linkWith(stationLayout)
    }

    fun showMore(stationLayout: StationLayout): ViewEntry<StationLayout> {
        return rssSeeMoreTpl { stationLayout }
    }

    fun newsRiverBannerAd(stationLayout: StationLayout, position: Int): ViewEntry<UnderwritingBannerViewData> {
        // The index stored in the placement metrics is position + 1, so position 0 is recorded as
        // 1.
        return underwritingBannerViewEntry(station, stationLayout, position + 1)
    }

    fun newsRiverImageAd(visualAd: VisualAd): ViewEntry<VisualAd> {
        // The ad's width and height become part of its view type.
        return plus(LiveItemViewType.NewsRiverImageAd(visualAd.width, visualAd.height), visualAd)
    }

    fun newsRiverSegment(stationLayout: StationLayout, segmentShortInfo: SegmentShortInfo): ViewEntry<SegmentShortInfo> {
        // The style depends on both the layout and the segment, so segments of one layout can get
        // different styles.
        val newsRiverItemStyle: NewsRiverItemStyle = evaluateNewsRiverItemStyle(stationLayout, segmentShortInfo)
        return plus(LiveItemViewType.NewsRiver(newsRiverItemStyle, stationLayout), segmentShortInfo)
    }

    private fun createEntry(layout: StationLayout, forUseInStaticLayout: Boolean): ViewEntry<*> {

        val t = layout.layoutType

        return when (t) {
            "Schedule" -> plus(LiveItemViewType.SCHEDULE, layout)
            "RSS" -> {
                // Only a non-static, fit-width layout with the river display style gets a loading
                // entry; every other RSS layout becomes a grid entry carrying an RssGridState in
                // extra.
                if (!forUseInStaticLayout && layout.isRssButRiverDisplayStyle() && layout.isFitWidth) {
                    plus(LiveItemViewType.RssLoading, RssLoadingRequest(station, layout))
                } else {
                    plus(LiveItemViewType.RSS, layout).apply {
                        extra = RssGridState(station, layout)
                    }
                }
            }
            "News" -> plus(LiveItemViewType.RSS, layout)
            "HTML" -> plus(LiveItemViewType.HTML(station), layout)
            "Underwriting" -> underwritingBannerViewEntry(station, layout)
            "Favorite" -> plus(LiveItemViewType.FAVORITE(station), layout)
            "PBS Schedule" -> plus(LiveItemViewType.PBS_SCHEDULE_V2(station), layout)
            "Playlist" -> {
                // The style string decides which of four playlist view types is used.
                val displayStyle = layout.displayStyle.value
                when (displayStyle) {
                    "smallPlaylist" -> plus(LiveItemViewType.PLAYLIST_SMALL(station), layout)
                    "medPlaylist" -> plus(LiveItemViewType.PLAYLIST_MEDIUM(station), layout)
                    "largePlaylist" -> plus(LiveItemViewType.PLAYLIST_LARGE(station), layout)
                    "centeredPlaylist" -> plus(LiveItemViewType.PLAYLIST_CENTERED(station), layout)
                    else -> {
                        Log.w(TAG, "Unknown Playlist display style '$displayStyle'")
                        // fall back to the small playlist style
                        plus(LiveItemViewType.PLAYLIST_SMALL(station), layout)
                    }
                }
            }
            else -> {
                // error throws IllegalStateException, which aborts the whole convert call rather
                // than skipping one layout.
                error("Unknown layout type '$t'")
            }
        }
    }

    /**
     * When called from createEntry, index stays null, so those banners carry no position in their
     * metrics.
     */
    private fun underwritingBannerViewEntry(station: Station, layout: StationLayout, index: Int? = null): ViewEntry<UnderwritingBannerViewData> {
        // The !! throws if App.ctx() returns null; a null underwriting is passed on unchanged to
        // the view type.
        val underwriting: Underwriting? = App.ctx()!!.model().getUnderwriting(station, layout)
        return plus(
            LiveItemViewType.UnderwritingBanner(station, underwriting),
            UnderwritingBannerViewData(
                layout,
                AdPlacementMetrics(with(StationLayouts) { layout.nameForAnalytic }, index)
            )
        )
    }

    /**
     * Registers the view type with vc on every call, then invokes the returned template with
     * viewData. The in T bound lets a view type declared for a supertype of T accept T.
     */
    private fun <T> plus(viewType: ViewType<in T>, viewData: T): ViewEntry<T> {
        return vc.registerViewType(viewType).invoke { viewData }
    }

}
