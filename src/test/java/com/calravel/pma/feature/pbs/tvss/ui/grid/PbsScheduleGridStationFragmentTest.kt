package com.calravel.pma.feature.pbs.tvss.ui.grid

import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.calravel.FromLauncher
import com.calravel.R
import com.calravel.pma.common.rbm.entity.DisplayStyle
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.pbs.tvss.data.dto.Listing
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The PBS TV schedule grid of a station whose layouts hold a grid schedule, against the TV schedule stand-in (tvss.services.pbs.org). */
@RunWith(RobolectricTestRunner::class)
class PbsScheduleGridStationFragmentTest {

    @After
    fun stop() = FromLauncher.stop()

    @Test
    fun todaysScheduleHighlightsTheProgramAiringNow() {
        // a TV station as the station data gives it: a medium grid schedule of call sign krma, channels KRMA and KRMAKIDS
        val station = Station().apply {
            id = 30
            friendlyNane = "Rocky Mountain PBS"
            stationLayouts = listOf(StationLayout().apply {
                layoutType = StationLayout.STATION_LAYOUT_TYPE_PBS_SCHEDULE
                displayStyle = DisplayStyle(StationLayout.DISPLAY_STYLE_MEDIUM_GRID_SCHEDULE)
                pbsChannelIds = "krma*KRMA:Rocky Mountain PBS,KRMAKIDS:Kids"
            })
        }
        // the app started (its primary station is where reminders are set), the grid made as the live screen's station adapter makes it
        val host = FromLauncher.start() as AppCompatActivity
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, PbsScheduleGridStationFragment(station)).commitNow()

        val sheet = host.findViewById<ViewGroup>(R.id.program_sheet)!!
        for (i in 0 until 200) {
            if (sheet.childCount > 0) break
            FromLauncher.idle()
        }

        val rows = (0 until sheet.childCount).map { sheet.getChildAt(it) }
        val listings = rows.map { it.tag as Listing }
        // the KRMA feed's day, from midnight to midnight
        assertTrue(listings.size > 10)
        assertEquals(0, listings.first().startTimeMinutes)
        assertEquals(24 * 60, listings.sumOf { it.minutes })
        val now = DateTime.now()
        val highlight = host.getColor(R.color.pbs_grid_current_program_highlight)
        assertEquals(listOf(true), rows.filter { (it.background as ColorDrawable).color == highlight }.map { (it.tag as Listing).checkTime(now) })
    }
}
