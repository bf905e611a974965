package com.calravel.pma.feature.player.ui

import android.view.View
import com.calravel.App
import com.calravel.FromLauncher
import com.calravel.R
import com.calravel.pma.feature.player.service.media1.ForegroundService
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerControlFragmentTest {
    @After fun tearDown() = FromLauncher.stop()

    /** From the launcher to the main screen, the player control's play button plays the live stream; pressed again it pauses. */
    @Test
    fun liveStreamPlaysAndPausesFromThePlayerControl() {
        val main = FromLauncher.start() as FragmentActivity
        val app = RuntimeEnvironment.getApplication() as App
        val control = main.supportFragmentManager.findFragmentById(R.id.player_control_fragment) as PlayerControlFragment
        val button = control.childFragmentManager.findFragmentById(R.id.collapsed)!!.requireView().findViewById<View>(R.id.playPause)!!
        println("main=" + main + " shown=" + button.isShown + " vis=" + control.requireView().visibility + " expandedvis=" + control.expanded.root.visibility + " desc=" + button.contentDescription)
        println(FromLauncher.texts(control.requireView()))
        button.performClick()
        for (i in 0 until 200) { FromLauncher.idle(); if (app.player().isPlaying) break }
        println("after play: " + app.player().playbackState + " desc=" + button.contentDescription + " station=" + app.player().station?.name)
        var svc = shadowOf(app).nextStartedService
        println("service=" + svc)
        assertTrue(app.player().isPlaying)
        button.performClick()
        FromLauncher.idle()
        println("after pause: " + app.player().playbackState + " desc=" + button.contentDescription)
        assertTrue(app.player().isPaused)
    }
}
