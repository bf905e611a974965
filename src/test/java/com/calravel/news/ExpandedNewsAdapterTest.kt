/*
 * Builds two NewsFeedModel groups and binds them through ExpandedNewsAdapter into an
 * ExpandableListView. The first takes its segments from a news feed served by a BackendStub plus
 * one hand-made segment; the second has null segments. Rows are made by calling getGroupView and
 * getChildView directly, then their title, subtitle and speaker icon are read.
 */
package com.calravel.news

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import com.calravel.R
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.feature.main.data.LiveFeeds
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendStub

/** The news screen's rows: a station's feeds fetched as NewsFragment's download task does, bound by ExpandedNewsAdapter. */
@RunWith(RobolectricTestRunner::class)
class ExpandedNewsAdapterTest {

    private lateinit var backend: BackendStub

    @Before
    fun start() {
        backend = BackendStub.start(0)
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun feedItemsBecomeRows() {
        val news = NewsFeedModel().apply {
            title = "Local News"
            segments = LiveFeeds.fetchNews(URL("http://localhost:${backend.port()}/feeds/news.xml"), null, 0, 5, null)
            // Its title and description carry HTML entities and tags, which the row must show as
            // plain text: "Rates & rents" and "Bills on rents & zoning".
            segments.add(Segment().apply { title = "Rates &amp; rents"; shortDescription = "<p>Bills on <b>rents</b></p> &amp; zoning" })
        }
        val noUrl = NewsFeedModel().apply { title = "Politics"; segments = null } // a feed without a URL
        // A themed context, so the adapter's layouts inflate with the app's theme.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Mainview)
        val list = ExpandableListView(context)
        val adapter = ExpandedNewsAdapter(context, arrayListOf(news, noUrl))
        list.setAdapter(adapter)

        // Three feed items plus the extra one give 4 rows; null segments give 0.
        assertEquals(listOf(4, 0), (0 until adapter.groupCount).map { adapter.getChildrenCount(it) })
        assertEquals("Politics", adapter.getGroupView(1, true, null, list).findViewById<TextView>(R.id.rowTitle)!!.text.toString())
        val rows = (0 until 4).map { adapter.getChildView(0, it, false, null, list) }
        fun text(row: View, id: Int) = row.findViewById<TextView>(id)!!.text.toString()
        assertEquals(listOf("Light rail line to open next month", "School board picks new superintendent", "Avalanche danger rises after heavy snow", "Rates & rents"),
            rows.map { text(it, R.id.newsTitle) })
        assertEquals("The new line links downtown with the airport.", text(rows[0], R.id.newsSubTitle))
        assertEquals("Bills on rents & zoning", text(rows[3], R.id.newsSubTitle))
        // only the item with an audio enclosure shows the speaker
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE), rows.map { it.findViewById<View>(R.id.speakerIcon)!!.visibility })
        // A child index past the last row yields null rather than an error.
        assertNull(adapter.getChild(0, 4))
    }
}
