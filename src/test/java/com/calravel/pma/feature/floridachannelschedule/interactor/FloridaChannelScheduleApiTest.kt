/*
 * Starts the app, taps the TV station and waits for a filled schedule grid. It then opens two
 * airings in VideoPlayerActivity and compares their page text against dates formatted in US
 * Eastern time.
 */
package com.calravel.pma.feature.floridachannelschedule.interactor

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calravel.AccountsTestSupport.clickText
import com.calravel.AccountsTestSupport.idleUntil
import com.calravel.AccountsTestSupport.views
import com.calravel.FromLauncher
import com.calravel.R
import com.calravel.pma.feature.main.view.VideoPlayerActivity
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Florida Channel schedule (thefloridachannel.org, answered by the stand-in) from the start: the shipped data's TV station shows it atop its grid. */
@RunWith(RobolectricTestRunner::class)
class FloridaChannelScheduleApiTest {

    @After
    fun stop() = FromLauncher.stop()

    @Test
    fun scheduleEntriesShowTheAiringInEasternTime() {
        val main = FromLauncher.start()
        assertTrue(clickText(main, "Rocky Mountain PBS"))
        // Returns the first RecyclerView inside station_layouts that has children, or null while
        // the layout or its rows are missing.
        fun tiles(): RecyclerView? = main.findViewById<ViewGroup?>(R.id.station_layouts)?.let { views(it) }?.filterIsInstance<RecyclerView>()?.firstOrNull { it.childCount > 0 }
        assertTrue(idleUntil { tiles() != null })
        // the day's airings of both channels
        assertEquals(6, tiles()!!.adapter!!.itemCount)

        // an airing's tile opens its page: the channel and the airing in Eastern time; a floor session that runs until it adjourns has no end
        val day = LocalDate.now(ZoneId.of("America/New_York")).format(DateTimeFormatter.ofPattern("EEE MMM dd yyyy", Locale.US))
        // The day above is taken in America/New_York rather than the device zone, so it matches
        // the Eastern airing even when the two dates differ; the pattern gives short weekday and
        // month names, a two-digit day and the year in US English. The scroll lays out the later
        // tile before it is searched for by text.
        tiles()!!.scrollToPosition(2)
        FromLauncher.follow(main, 5)
        assertTrue(clickText(main, "Florida House Floor Session"))
        val house = FromLauncher.follow(main, 40)
        assertEquals(VideoPlayerActivity::class.java, house.javaClass)
        val floor = FromLauncher.texts(house.window.decorView).joinToString("\n")
        // An airing with no end shows TBA after "to", and the page text serves as the failure
        // message.
        assertTrue(floor, floor.contains("Florida Channel TV\nAiring:\n$day 1:30 PM to\nTBA\n\nLIVE STREAMS"))
        house.onBackPressed()
        // Back on the grid, the first tile is brought into view so the senate session can be
        // found.
        tiles()!!.scrollToPosition(0)
        FromLauncher.follow(main, 5)
        assertTrue(clickText(main, "Florida Senate Session"))
        val senate = FromLauncher.texts(FromLauncher.follow(main, 40).window.decorView).joinToString("\n")
        assertTrue(senate, senate.contains("Florida Channel TV\nAiring:\n$day 9:00 AM to\n$day 11:00 AM"))
    }
}
