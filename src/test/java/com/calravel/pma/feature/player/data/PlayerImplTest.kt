/*
 * Exercises the app's live player end to end against the test backend. start() launches the app
 * before each test and keeps the App. tearDown() stops the player before FromLauncher.stop(), so
 * playback does not outlive the test. Every asynchronous step is asserted through waitFor(), which
 * polls a condition while idling the app.
 */
package com.calravel.pma.feature.player.data

import com.calravel.App
import com.calravel.FromLauncher
import com.calravel.player.SbtPlayer.PlaybackState
import com.calravel.pma.feature.nowplaying.data.PlaylistDatasource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The live player as the app joins it: App.player() is the component's RoutingPlayerClient over LocalPlayerClient and PlayerImpl. */
@RunWith(RobolectricTestRunner::class)
class PlayerImplTest {
    private lateinit var app: App

    @Before fun start() {
        FromLauncher.start()
        app = RuntimeEnvironment.getApplication() as App
    }

    @After fun tearDown() {
        (RuntimeEnvironment.getApplication() as App).player().stop()
        FromLauncher.stop()
    }

    /** Lets the app and the stand-in run until done, for up to the seconds given. */
    private fun waitFor(seconds: Int = 20, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        // Checks the condition before each idle and once more after the deadline, so a condition
        // that turns true during the last idle still counts. The limit is wall-clock time.
        while (System.currentTimeMillis() < end) { if (done()) return true; FromLauncher.idle() }
        return done()
    }

    /** The station's live stream plays, its ICY titles become now-playing songs, and it pauses and stops. */
    @Test
    fun liveStreamPlaysWithIcyNowPlayingThenPausesAndStops() {
        val player = app.player()
        val news = app.model().primaryStation!!
        // Selects the primary station's live data before playLive is called.
        player.setLiveDataAndSwitch(news)
        player.playLive()

        assertTrue(waitFor { player.isPlaying })
        // The stream chosen is the station's live .wav URL with its s=600 query.
        assertTrue(player.stream!!.url!!.endsWith("/live/11.wav?s=600"))
        // the stand-in's StreamTitle is "<station> - <program on air>", split by IcyMetadataHelper
        assertTrue(waitFor { PlaylistDatasource.getMostRecentSong(11) != null })
        val song = PlaylistDatasource.getMostRecentSong(11)!!
        assertEquals("Front Range News", song.artistName)
        assertTrue(song.trackName.isNotEmpty())

        player.pause()
        assertTrue(waitFor { player.isPaused })
        player.stop()
        // After stop the state must reach IDLE and isStarted must turn false, not merely stop
        // playing.
        assertTrue(waitFor { player.playbackState == PlaybackState.IDLE })
        assertFalse(player.isStarted)
    }

    /** A live stream whose URL keeps failing ends, after the reader's retries, in the player's connection error. */
    @Test
    fun failingStreamUrlShowsConnectionError() {
        val player = app.player()
        // Every backend request now answers 503, so each attempt to open the stream fails.
        FromLauncher.backend.failWith(503)
        player.setLiveDataAndSwitch(app.model().primaryStation)
        player.playLive()

        // Allows up to 60 seconds because the reader retries first. The test passes when the
        // latest toast shows the connection-error text.
        assertTrue(waitFor(60) { ShadowToast.getTextOfLatestToast() == app.getString(com.calravel.R.string.player_connection_error) })
        assertFalse(player.isPlaying)
    }
}
