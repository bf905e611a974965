package com.calravel.pma.feature.pbs.tvss.ui.grid

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.TextView
import com.calravel.AccountsTestSupport
import com.calravel.FromLauncher
import com.calravel.R
import com.calravel.pma.feature.pbs.tvss.data.dto.Listing
import com.calravel.pma.feature.pbs.tvss.ui.TvProgramActivity
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers

/** The PBS TV schedule grid of the shipped data's TV station, reached from the start by its tab, against the TV schedule stand-in (tvss.services.pbs.org). */
@RunWith(RobolectricTestRunner::class)
class PbsScheduleGridStationFragmentTest {

    @After
    fun stop() {
        FromLauncher.stop()
        TimeZone.setDefault(null)
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()))
    }

    @Test
    fun todaysScheduleHighlightsTheProgramAiringNow() {
        // the phone in the station's zone: a program of the phone's day is on now
        val (_, highlighted) = todaysGrid("America/Denver")
        assertEquals(listOf(true), highlighted.map { it.checkTime(DateTime.now()) })
    }

    @Test
    fun phoneEastOfTheStationGetsTheStationsListingsOfThePhonesDay() {
        val (listings, highlighted) = todaysGrid("Asia/Tokyo")
        // the program on now, or the day's first while the station's day has not begun
        val now = DateTime.now()
        assertEquals(listOf(listings.firstOrNull { it.checkTime(now) } ?: listings.first()), highlighted)
    }

    @Test
    fun gridShowsAgainWhenTheScreenIsRecreated() {
        val host = FromLauncher.start()
        assertTrue(AccountsTestSupport.clickText(host, "Rocky Mountain PBS"))
        assertTrue(AccountsTestSupport.idleUntil { (host.findViewById<ViewGroup?>(R.id.program_sheet)?.childCount ?: 0) > 0 })

        // the phone turned: the system builds the screen and its grid page anew
        val turned = recreate(host)
        assertTrue(AccountsTestSupport.idleUntil { (turned.findViewById<ViewGroup?>(R.id.program_sheet)?.childCount ?: 0) > 0 })
    }

    @Test
    fun programScreenShowsItsProgramAgainWhenRecreated() {
        val host = FromLauncher.start()
        assertTrue(AccountsTestSupport.clickText(host, "Rocky Mountain PBS"))
        assertTrue(AccountsTestSupport.idleUntil { (host.findViewById<ViewGroup?>(R.id.program_sheet)?.childCount ?: 0) > 0 })
        // the user taps a program of the grid: its screen opens
        val row = host.findViewById<ViewGroup>(R.id.program_sheet)!!.getChildAt(0)
        assertTrue(row.performClick())
        val program = FromLauncher.follow(host, 20)
        assertEquals(TvProgramActivity::class.java, program.javaClass)
        val title = program.findViewById<TextView>(R.id.title)!!.text.toString()

        // the phone turned: the same program is shown
        val turned = recreate(program)
        assertEquals(title, turned.findViewById<TextView>(R.id.title)!!.text.toString())
    }

    /** The activity built anew by the system, as after a rotation; the new instance. */
    private fun recreate(activity: Activity): Activity =
        ReflectionHelpers.getField<ActivityController<*>>(shadowOf(activity), "controller").recreate().get()

    /** Today's grid and its highlighted listings, with the phone in the zone; each listing airs on the phone's date at its clock time in the station's zone. */
    private fun todaysGrid(phoneZone: String): Pair<List<Listing>, List<Listing>> {
        TimeZone.setDefault(TimeZone.getTimeZone(phoneZone))
        DateTimeZone.setDefault(DateTimeZone.forID(phoneZone))
        // the app started, the user picks the TV station's tab: its page is the grid of the station data's schedule (krma, channel KRMA)
        val host = FromLauncher.start()
        assertTrue(AccountsTestSupport.clickText(host, "Rocky Mountain PBS"))

        assertTrue(AccountsTestSupport.idleUntil { (host.findViewById<ViewGroup?>(R.id.program_sheet)?.childCount ?: 0) > 0 })
        val sheet = host.findViewById<ViewGroup>(R.id.program_sheet)!!

        val rows = (0 until sheet.childCount).map { sheet.getChildAt(it) }
        val listings = rows.map { it.tag as Listing }
        // the KRMA feed's day, from midnight to midnight
        assertTrue(listings.size > 10)
        assertEquals(0, listings.first().startTimeMinutes)
        assertEquals(24 * 60, listings.sumOf { it.minutes })
        val aired = listings.map { it.dateTime!!.withZone(DateTimeZone.forID("America/Denver")) }
        assertEquals(listings.map { LocalDate.now() to it.startTimeMinutes }, aired.map { it.toLocalDate() to it.minuteOfDay })
        val highlight = host.getColor(R.color.pbs_grid_current_program_highlight)
        return listings to rows.filter { (it.background as ColorDrawable).color == highlight }.map { it.tag as Listing }
    }
}
