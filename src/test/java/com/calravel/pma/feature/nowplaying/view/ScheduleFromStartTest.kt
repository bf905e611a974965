/*
 * Opens the expanded player from launch and captures what its schedule Table draws. A Canvas
 * subclass records each drawText call made with the table's text paints. The drawn titles are
 * compared with the schedule XML fetched directly from the backend for the America/Denver date.
 * The second test scrolls a day back, makes the backend fail until the error cell shows, then lets
 * it answer and waits for that day's programs. frames idles, scrolls and redraws until its
 * predicate holds.
 */
package com.calravel.pma.feature.nowplaying.view

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.calravel.AccountsTestSupport.views
import com.calravel.FromLauncher
import com.calravel.R
import com.calravel.pma.feature.nowplaying.view.schedule.Table
import com.calravel.pma.feature.player.ui.PlayerControlFragment
import java.net.URL
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import javax.xml.parsers.DocumentBuilderFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.w3c.dom.Element

/** The radio schedule from the launcher: the player control's expanded panel shows the schedule ruler. */
@RunWith(RobolectricTestRunner::class)
class ScheduleFromStartTest {
    /**
     * Stops the app and any leftover timer threads.
     */
    @After fun tearDown() {
        FromLauncher.stop()
        // ScheduleHolder's rotation timer is never cancelled: left running, it ticks into the next test's app
        @Suppress("DEPRECATION")
        Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") }.forEach { runCatching { it.stop() } }
    }

    /**
     * Expanding the player control shows the ruler of station 11's schedule from the stand-in: the
     * programs of today drawn in its cells, the one on air now drawn as the current one.
     */
    @Test
    fun expandedPlayerShowsTodaysScheduleWithTheProgramOnAir() {
        val table = openRuler()
        // Denver time is used for both the date and the clock, so they match the days the schedule
        // is served for.
        val now = ZonedDateTime.now(denver)
        val titles = schedule(now.toLocalDate()).map { it.third }
        val onAir = onAir(now)

        // Waits for cells to be drawn with none ending in "..." (the loading and "Error.
        // Reload..." texts do), meaning every visible cell holds a loaded title.
        val drawn = frames(table) { it.isNotEmpty() && it.none { (text) -> text.endsWith("...") } }
        // startsWith allows for titles cut short: a title drawn as "Morning Cla…" is compared as
        // "Morning Cla".
        assertTrue(drawn.toString(), drawn.all { (text) -> titles.any { it.startsWith(text) } })
        // Paints are compared by identity; the selected paint marks the program on air.
        val current = drawn.filter { it.second === table.selectedTextPaint }
        assertEquals(drawn.toString(), 1, current.size)
        // The single current cell's text must be the start of the title that is on air now.
        assertTrue("$onAir: $drawn", onAir.startsWith(current.single().first))
    }

    /**
     * A day whose schedule the backend fails to give shows the ruler's error cell where the user
     * scrolls to it, and that day's programs once the backend answers again.
     */
    @Test
    fun dayNotLoadedShowsTheErrorThenItsProgramsOnceTheBackendAnswers() {
        val table = openRuler()
        frames(table) { it.isNotEmpty() && it.none { (text) -> text.endsWith("...") } }
        val titles = schedule(LocalDate.now(denver).minusDays(1)).map { it.third }
        // Ninety-six cell widths to the left of the current scroll position reach the previous
        // day.
        val x = table.scrollX - 24 * 4 * Table.CELL_WIDTH_PX // a day back

        // The failure is set before scrolling, so loading the day back fails; the final wait then
        // requires that day's programs once failWith(0) is applied.
        FromLauncher.backend.failWith(503)
        frames(table, x) { drawn -> drawn.any { it.first == "Error. Reload..." } }
        FromLauncher.backend.failWith(0)
        val drawn = frames(table, x) { it.isNotEmpty() && it.none { (text) -> text.endsWith("...") } }
        assertTrue(drawn.toString(), drawn.all { (text) -> titles.any { it.startsWith(text) } })
        // No cell of yesterday may be drawn as the current program.
        assertTrue(drawn.toString(), drawn.none { it.second === table.selectedTextPaint })
    }

    private val denver = ZoneId.of("America/Denver")

    /** From the launcher, the user expands the player control; its panel's schedule ruler. */
    private fun openRuler(): Table {
        val main = FromLauncher.start() as FragmentActivity
        val control = main.supportFragmentManager.findFragmentById(R.id.player_control_fragment) as PlayerControlFragment
        val expand = control.childFragmentManager.findFragmentById(R.id.collapsed)!!.requireView().findViewById<View>(R.id.expand)!!
        // Uses the default 300 rounds.
        waitFor { expand.isShown }
        expand.performClick()
        // Exactly one NowPlayingLargeView must be under the control; single throws otherwise.
        val table = views(control.requireView()).filterIsInstance<NowPlayingLargeView>().single().findViewById<Table>(R.id.scheduleView)!!
        assertTrue(table.isShown)
        return table
    }

    /** The day's (start, end, program title) of station 11, as the stand-in serves them. */
    private fun schedule(day: LocalDate): List<Triple<LocalTime, LocalTime, String>> {
        // Each schedule element gives a start and end clock time and its program's title.
        val doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(URL("http://127.0.0.1:8095/v2/stations/11/schedules.xml?date=$day").openStream())
        return (0 until doc.getElementsByTagName("schedule").length).map { doc.getElementsByTagName("schedule").item(it) as Element }
            .map { s -> Triple(LocalTime.parse(text(s, "start-clock-time")), LocalTime.parse(text(s, "end-clock-time")), text(s.getElementsByTagName("program").item(0) as Element, "title")) }
    }

    /**
     * Picks the program whose start is at or before the time and whose end is after it. A MIDNIGHT
     * end means the program runs to the end of the day, so 23:00–00:00 matches at 23:30. single
     * throws on no match or overlapping entries.
     */
    private fun onAir(at: ZonedDateTime): String = schedule(at.toLocalDate())
        .single { (start, end) -> !at.toLocalTime().isBefore(start) && (end == LocalTime.MIDNIGHT || at.toLocalTime().isBefore(end)) }.third

    /**
     * The ruler as the screen draws it, frame by frame (the user holding it at x, if given) until
     * done: the titles its cells draw, without the ellipsis of those cut short, and the paint of each.
     */
    private fun frames(table: Table, x: Int? = null, done: (List<Pair<String, Paint>>) -> Boolean): List<Pair<String, Paint>> {
        var drawn = emptyList<Pair<String, Paint>>()
        waitFor(40) {
            // Eight idle rounds per redraw.
            repeat(8) { FromLauncher.idle() } // frames further apart than the ruler's 300 ms load debounce
            // The scroll is reapplied every round, holding the ruler at x as the user would.
            x?.let { table.scrollTo(it, 0) }
            drawn = if (table.width > 0) frame(table).map { (text, paint) -> text.removeSuffix("\u2026") to paint } else emptyList()
            done(drawn)
        }
        return drawn
    }

    private fun frame(table: Table): List<Pair<String, Paint>> {
        val out = mutableListOf<Pair<String, Paint>>()
        table.draw(object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                // Only the two title paints are kept, so grid lines and other text are ignored.
                if (paint === table.textPaint || paint === table.selectedTextPaint) out += text to paint
            }
        })
        return out
    }

    private fun waitFor(rounds: Int = 300, done: () -> Boolean) {
        for (i in 0 until rounds) { if (done()) return; FromLauncher.idle() }
        // After the last round the condition is asserted, so a timeout fails the test.
        assertTrue(done())
    }

    /**
     * First matching descendant's text, trimmed; throws if the tag is absent.
     */
    private fun text(e: Element, tag: String) = e.getElementsByTagName(tag).item(0).textContent.trim()
}
