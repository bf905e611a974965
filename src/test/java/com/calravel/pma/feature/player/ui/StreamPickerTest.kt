/*
 * Checks the station tabs on the live screen. Tapping a tab switches the player's stream while
 * nothing plays. While the free station plays, tapping the members-only station does not switch.
 * tab() finds a tab by its text and climbs to its clickable view, and waitFor() polls a condition
 * while idling the app. tearDown stops the player before the app.
 */
package com.calravel.pma.feature.player.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calravel.App
import com.calravel.FromLauncher
import com.calravel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StreamPickerTest {
    @After fun tearDown() {
        (RuntimeEnvironment.getApplication() as App).player().stop()
        FromLauncher.stop()
    }

    private fun waitFor(seconds: Int = 20, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) { if (done()) return true; FromLauncher.idle() }
        return done()
    }

    /** The tab of the station picker on the live screen whose title is the text. */
    private fun tab(root: View, title: String): View {
        // Depth-first search for a TextView whose text equals the title. It returns the first
        // match in child order, or null.
        fun find(v: View): TextView? = if (v is TextView && v.text.toString() == title) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var v: View = find(root.findViewById<View>(R.id.tabs)!!)!!
        // The click listener sits on an ancestor of the label, so the loop climbs parents until
        // one has it.
        while (!v.hasOnClickListeners()) v = v.parent as View
        return v
    }

    /**
     * Picking a station while nothing plays switches the player to the station's stream; while a
     * free station plays, picking the members-only one leaves it playing.
     */
    @Test
    fun pickingAStationSwitchesTheStream() {
        val main = FromLauncher.start()
        val app = RuntimeEnvironment.getApplication() as App
        val player = app.player()

        tab(main.window.decorView, "Front Range Classical").performClick()
        // Tapping the tab alone selects station 12's stream, without playLive.
        assertTrue(waitFor { player.stream?.url?.endsWith("/live/12.wav?s=600") == true })

        tab(main.window.decorView, "Front Range News").performClick()
        assertTrue(waitFor { player.stream?.url?.endsWith("/live/11.wav?s=600") == true })
        player.playLive()
        assertTrue(waitFor { player.isPlaying })

        tab(main.window.decorView, "Front Range Classical").performClick()
        // The condition is never true, so this waits a fixed two seconds for any switch to happen.
        waitFor(2) { false }
        assertTrue(player.isPlaying)
        // The player stays on station 11, the free one.
        assertEquals(11, player.currentlyPlayingStation?.id)
        // back to the free station: the selection outlives the test in the settings
        tab(main.window.decorView, "Front Range News").performClick()
        // Lets the last tap take effect before tearDown.
        FromLauncher.idle()
    }
}
