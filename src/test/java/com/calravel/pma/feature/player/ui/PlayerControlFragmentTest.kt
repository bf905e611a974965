/*
 * Robolectric tests that start the app through FromLauncher, find the play/pause button in the
 * collapsed child fragment of the player control fragment, and drive the app's player by clicking
 * it. The first test checks the button's content description, that a click starts playback of the
 * expected station through ForegroundService alone, and that a second click pauses. The second
 * test checks that, while playing, stopping the activity removes the view model's timeline
 * listener from the player's TimelineScanner. Both tests poll FromLauncher.idle() against a
 * wall-clock deadline until the state they wait for appears.
 */
package com.calravel.pma.feature.player.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.calravel.App
import com.calravel.FromLauncher
import com.calravel.R
import com.calravel.pma.feature.player.Player
import com.calravel.pma.feature.player.data.TimelineScanner
import com.calravel.pma.feature.player.pres.PlayerControlViewModel
import com.calravel.pma.feature.player.service.media1.ForegroundService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class PlayerControlFragmentTest {
    /**
     * Runs after every test, passing or failing, and stops the app's player and then FromLauncher,
     * so playback started by one test is not still running when the next one begins.
     */
    @After fun tearDown() {
        (RuntimeEnvironment.getApplication() as App).player().stop()
        FromLauncher.stop()
    }

    /**
     * From the launcher to the main screen: the player control's play button plays the station's
     * live stream through the media1 foreground service, and pressed again it pauses.
     */
    @Test
    fun liveStreamPlaysAndPausesFromThePlayerControl() {
        val main = FromLauncher.start() as FragmentActivity
        val app = RuntimeEnvironment.getApplication() as App
        val control = main.supportFragmentManager.findFragmentById(R.id.player_control_fragment) as PlayerControlFragment
        val button = control.childFragmentManager.findFragmentById(R.id.collapsed)!!.requireView().findViewById<View>(R.id.playPause)!!
        val shown = System.currentTimeMillis() + 10_000
        // Polls against a 10-second real-time deadline and calls FromLauncher.idle() on each turn;
        // if the button never shows, the loop just ends and the assertion below reports it.
        while (!button.isShown && System.currentTimeMillis() < shown) FromLauncher.idle()
        assertTrue(button.isShown)
        assertEquals(app.getString(R.string.player_control_play), button.contentDescription)

        // count() is only here to drain the queue: it takes out every service intent recorded
        // before the click, so the set read after playback begins holds only the services the
        // click started.
        generateSequence { shadowOf(app).nextStartedService }.count() // those the start asked for
        button.performClick()
        val end = System.currentTimeMillis() + 20_000
        // Polls the same way with a 20-second deadline, until the player reports isPlaying after
        // the click.
        while (!app.player().isPlaying && System.currentTimeMillis() < end) FromLauncher.idle()
        assertTrue(app.player().isPlaying)
        assertEquals("Front Range News", app.player().currentlyPlayingStation?.name)

        // playback runs through the media1 foreground service, the one the component injects
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }.toSet()
        // Comparing sets lets repeated starts of the same service pass, but any other service
        // class started by the click fails the test.
        assertEquals(setOf(ForegroundService::class.java.name), started)

        button.performClick()
        // A single idle pass follows the second click, so the pause has to take effect within that
        // pass.
        FromLauncher.idle()
        assertTrue(app.player().isPaused)
    }

    /** Playing, the main screen goes to the background: the player control stops listening to the timeline. */
    @Test
    fun stoppedWhilePlayingStopsListeningToTheTimeline() {
        val main = FromLauncher.start() as FragmentActivity
        val app = RuntimeEnvironment.getApplication() as App
        val control = main.supportFragmentManager.findFragmentById(R.id.player_control_fragment) as PlayerControlFragment
        val button = control.childFragmentManager.findFragmentById(R.id.collapsed)!!.requireView().findViewById<View>(R.id.playPause)!!
        val shown = System.currentTimeMillis() + 10_000
        while (!button.isShown && System.currentTimeMillis() < shown) FromLauncher.idle()
        button.performClick()
        val end = System.currentTimeMillis() + 20_000
        while (!app.player().isPlaying && System.currentTimeMillis() < end) FromLauncher.idle()
        assertTrue(app.player().isPlaying)

        // Reaches through the private fields localPlayerClient, impl and mTimelineScanner by name,
        // so renaming any of them breaks this test only at run time.
        val impl = ReflectionHelpers.getField<Any>(ReflectionHelpers.getField(app.player(), "localPlayerClient"), "impl")
        val listeners = ReflectionHelpers.getField<TimelineScanner>(impl, "mTimelineScanner").listeners
        // Reads the private timelineChangeListener of the PlayerControlViewModel stored for the
        // activity, then looks for it in the scanner's listeners before and after the stop.
        val listener = ReflectionHelpers.getField<Player.OnTimelineChangeListener>(ViewModelProvider(main)[PlayerControlViewModel::class.java], "timelineChangeListener")
        assertTrue(listener in listeners)
        // Drives the activity to stopped without finishing it, and the idle after it lets the
        // resulting work run before the listener is looked for again.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main)
        FromLauncher.idle()
        assertFalse(listener in listeners)
    }
}
