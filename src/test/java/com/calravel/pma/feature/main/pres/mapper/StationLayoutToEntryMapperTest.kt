/*
 * Checks how StationLayoutToEntryMapper turns a station's StationLayout list into view entries.
 * Each entry is identified by the simple class name of its view type in the mapper's view
 * collection. The test then checks that StationLayoutAdapter and RssGridAdapter create the
 * expected holder classes. The same five layouts feed both the mapper and the adapter, so the
 * seven entry types and the seven holders line up one to one.
 */
package com.calravel.pma.feature.main.pres.mapper

import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import com.calravel.R
import com.calravel.commons.recyclerview.lifecycle.pres.ViewEntry
import com.calravel.commons.recyclerview.lifecycle.pres.mutableViewCollection
import com.calravel.pma.common.rbm.entity.DisplayStyle
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.main.pres.LiveItemViewType
import com.calravel.pma.feature.main.gateway.SegmentFeedProvider
import com.calravel.pma.feature.main.logic.FeedConfiguration
import com.calravel.pma.feature.main.view.live.RssGridAdapter
import com.calravel.pma.feature.main.view.live.StationLayoutAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Station layouts mapped to the live screen's entries (tiles), and the holders the adapter makes for their view types. */
@RunWith(RobolectricTestRunner::class)
class StationLayoutToEntryMapperTest {

    /**
     * Sets only type, display style, header title and fit-width on a new StationLayout; the title
     * defaults to null and fit-width to false.
     */
    private fun layout(type: String, style: String, title: String? = null, fitWidth: Boolean = false) = StationLayout().apply {
        layoutType = type
        displayStyle = DisplayStyle(style)
        headerTitle = title
        isFitWidth = fitWidth
    }

    @Test
    fun layoutsBecomeEntriesOfTheirViewTypes() {
        val station = Station().apply { id = 11 }
        val layouts = listOf(
            layout("Schedule", "medRect", "On Air"),
            layout("RSS", "RiverLarge", "Headlines", fitWidth = true),
            layout("Favorite", "med4x3", "Favorites"),
            layout("Playlist", "hugePlaylist"),
            layout("News", "medBox"),
        )
        // The mapper registers view types in vc as it converts, so every entry's viewTypeIndex
        // resolves against vc.viewTypes.
        val vc = mutableViewCollection<LiveItemViewType<*>>()
        val mapper = StationLayoutToEntryMapper(vc, station)
        // Names each entry after its view type's class, for example TITLE for a header entry.
        fun types(entries: List<ViewEntry<*>>) = entries.map { vc.viewTypes[it.viewTypeIndex]::class.simpleName }

        // titles above titled layouts (none for favorites); a river RSS layout first loads its feed on the live screen;
        // an unknown playlist style falls back to the small playlist
        assertEquals(listOf("TITLE", "SCHEDULE", "TITLE", "RssLoading", "FAVORITE", "PLAYLIST_SMALL", "RSS"), types(mapper.convert(layouts, false)))
        // in a static layout the river RSS layout is a plain grid
        assertEquals(listOf("TITLE", "RSS"), types(mapper.convert(layouts.subList(1, 2), true)))
        // a layout type with no tile fails the mapping
        assertThrows(IllegalStateException::class.java) { mapper.convert(listOf(layout("Podcast", "medBox")), false) }

        // The same layouts go through the adapter's factory. Each position's view type is turned
        // into a holder, so the holder classes can be compared with the mapper's types above.
        val adapter = StationLayoutAdapter.forStationLayouts(station, layouts)
        // Holders inflate views, so the parent gets a context themed with the app's
        // Theme_Mainview.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Mainview)
        // The parent is only passed to onCreateViewHolder; no holder is attached or bound.
        val parent = FrameLayout(context)
        val holders = (0 until adapter.itemCount).map { adapter.onCreateViewHolder(parent, adapter.getItemViewType(it))::class.simpleName }
        assertEquals(listOf("TitleHolder", "ScheduleHolder", "TitleHolder", "RssHolder", "FavoritesHolder", "PlaylistSmallHolder", "RssHolder"), holders)

        // inside an RSS tile's grid, river styles get news-river rows and the others grid items
        fun gridHolder(style: String) = RssGridAdapter(context, layout("RSS", style), FeedConfiguration(SegmentFeedProvider.emptyFeed(), false, null), null)
            .let { it.onCreateViewHolder(parent, it.getItemViewType(0))::class.simpleName }
        // Each grid adapter gets an empty feed, and the holder is chosen from the view type it
        // reports for position 0, which here depends on the style: medBox versus RiverLarge.
        assertEquals(listOf("RssItemViewHolder", "NewsRiverItemViewHolder"), listOf(gridHolder("medBox"), gridHolder("RiverLarge")))
    }
}
