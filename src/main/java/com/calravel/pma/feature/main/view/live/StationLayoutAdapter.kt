/*
 * Turns a station's layouts into view types and creates a holder for each one. forStationLayouts
 * converts the layouts into entries of a fresh view collection and hands it to a new adapter, and
 * onCreateViewHolder picks the holder class for each view type. Besides normal RecyclerView use,
 * populateAtopOf creates and binds every item at once and inserts the views at the front of a
 * plain ViewGroup. Each holder is recorded in attachedHolders until clearListOfAttachedHolders
 * empties it. Two top-level helpers build news-river holders and their image options.
 */
package com.calravel.pma.feature.main.view.live

import android.view.ViewGroup
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.calravel.R
import com.calravel.pma.common.rbm.data.mainDisplayFeatures
import com.calravel.pma.common.rbm.entity.DisplayFeature
import com.calravel.pma.feature.main.view.NewsRiverItemAdapter
import com.calravel.pma.feature.main.view.NewsRiverItemViewHolder
import com.calravel.pma.feature.main.view.NewsRiverPageFragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory

import com.calravel.commons.recyclerview.lifecycle.pres.mutableViewCollection
import com.calravel.commons.recyclerview.lifecycle.ui.ViewCollectionAdapter
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.main.pres.LiveItemViewType
import com.calravel.pma.feature.main.pres.LiveItemViewType.*
import com.calravel.pma.feature.main.pres.mapper.StationLayoutToEntryMapper
import com.calravel.pma.feature.main.view.live.pbs.PbsScheduleHolder
import com.calravel.pma.feature.nowplaying.view.PlaylistCenteredHolder
import com.calravel.pma.feature.nowplaying.view.PlaylistLargeHolder
import com.calravel.pma.feature.nowplaying.view.PlaylistMediumHolder
import com.calravel.pma.feature.nowplaying.view.PlaylistSmallHolder

internal class StationLayoutAdapter(
    defaultVmFactoryProvider: HasDefaultViewModelProviderFactory? = null,
) : ViewCollectionAdapter<LiveItemViewType<*>, Holder<*, *>>(defaultVmFactoryProvider) {

    companion object {
        fun forStationLayouts(
            station: Station,
            layouts: List<StationLayout>,
        ): StationLayoutAdapter {
            val vc = mutableViewCollection<LiveItemViewType<*>>()

            val mapper = StationLayoutToEntryMapper(vc, station)
            // Converted entries are appended to the same collection the mapper was given, and that
            // collection is then handed to the adapter.
            val entries = mapper.convert(layouts, true)
            vc.entries.addAll(entries)
            // Created without a default view-model factory provider.
            return StationLayoutAdapter().apply {
                setViewCollection(vc)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: LiveItemViewType<*>
    ): Holder<*, *> {
        // The when is an expression without an else branch, so the compiler requires a branch for
        // every LiveItemViewType subtype; adding a subtype fails compilation until a holder is
        // chosen here. PBS_SCHEDULE_V2 uses the fully qualified pbs2 class because the simple name
        // PbsScheduleHolder is imported from the pbs package.
        return when (viewType) {
            is LiveItemViewType.TITLE -> TitleHolder(parent, viewType.station)
            is HTML -> HtmlHolder(parent, viewType.station)
            is UnderwritingBanner -> UnderwritingHolder(parent, viewType)
            is SCHEDULE -> ScheduleHolder(parent)
            is PLAYLIST_CENTERED -> PlaylistCenteredHolder(parent, viewType.station)
            is PLAYLIST_LARGE -> PlaylistLargeHolder(parent, viewType.station)
            is PLAYLIST_MEDIUM -> PlaylistMediumHolder(parent, viewType.station)
            is PLAYLIST_SMALL -> PlaylistSmallHolder(parent, viewType.station)
            is PBS_SCHEDULE -> PbsScheduleHolder(parent, viewType.station)
            is PBS_SCHEDULE_V2 -> com.calravel.pma.feature.main.view.live.pbs2.PbsScheduleHolder(parent, viewType.station)
            is RSS -> RssHolder(parent)
            is RssLoading -> RssLoadingHolder(parent)
            is RSS_SEE_MORE -> RssSeeMoreHolder(parent)
            is FAVORITE -> FavoritesHolder(parent, viewType.station)
            is NewsRiver -> NewsRiverItemViewHolder(parent, viewType)
            is LiveItemViewType.NewsRiverImageAd -> NewsRiverInlineAdVisualAdHolder(parent, viewType)
            is FilterPanel -> FilterPanelHolder(parent)
        }
    }


    /**
     * Views are inserted at index 0 in reverse, so they keep adapter order and come before
     * existing children. With items A, B, C and an existing child X, the root becomes C X, then B
     * C X, then A B C X.
     */
    internal fun populateAtopOf(root: ViewGroup) {
        val views = createViews(root)

        val iterator = views.listIterator(views.size)
        while (iterator.hasPrevious()) {
            val view = iterator.previous()
            root.addView(view, 0)
        }

    }

    /**
     * Goes through the adapter's own createViewHolder and bindViewHolder for each position, so
     * holders are built and bound the same way RecyclerView would do it. Their item views are
     * collected in position order.
     */
    private fun createViews(parent: ViewGroup) = buildList {
        val adapter = this@StationLayoutAdapter
        repeat(adapter.itemCount) { i ->
            adapter.createViewHolder(parent, adapter.getItemViewType(i))
                .apply {
                    // Recorded before binding, so the holder is already in attachedHolders when
                    // bind runs.
                    adapter.attachedHolders.add(this)
                }
                .also { holder ->
                    adapter.bindViewHolder(holder, i)
                }
                .let { holder ->
                    add(holder.itemView)
                }
        }
    }

    /**
     * Only forgets the holders; their views stay in whatever parent populateAtopOf added them to.
     */
    internal fun clearListOfAttachedHolders() {
        attachedHolders.clear()
    }
}

/**
 * Shares the holder class's name and builds its arguments: the item view from the entry's style
 * and the layout's display style, a click listener tied to the layout, and image options.
 */
internal fun NewsRiverItemViewHolder(parent: ViewGroup, viewType: LiveItemViewType.NewsRiver): NewsRiverItemViewHolder =
    parent.context.run {
        // The description is hidden exactly when the layout's main display features contain
        // HideNewsRiverDescription.
        NewsRiverItemViewHolder(
            NewsRiverItemAdapter.createNewsRiverItemView(
                this,
                viewType.style,
                viewType.stationLayout.displayStyle.displayStyle,
            ),
            NewsRiverPageFragment.onItemClickListener(this, viewType.stationLayout),
            createNewsRiverDisplayImageOptions(),
            hideDescription = viewType.stationLayout.mainDisplayFeatures
                .contains(DisplayFeature.HideNewsRiverDescription),
        )
    }

/**
 * Universal Image Loader options where a failed load shows the no_image drawable; every other
 * setting stays at the builder's defaults.
 */
fun createNewsRiverDisplayImageOptions(): DisplayImageOptions =
    DisplayImageOptions.Builder()
        .showImageOnFail(R.drawable.no_image)
        .build()
