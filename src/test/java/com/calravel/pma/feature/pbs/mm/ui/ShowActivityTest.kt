/*
 * Exercises show screens from app launch through view search and taps. find walks the view tree
 * and scrolls every RecyclerView through its adapter positions, laying it out again at each one so
 * off-screen rows become children. tap retries find over idle rounds and clicks the nearest
 * clickable ancestor. The tests open a show from its tile and check which playback a membership
 * allows. They also restart the app through InitialActivity and follow the renewal prompt to the
 * page it opens.
 */
package com.calravel.pma.feature.pbs.mm.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.calravel.FromLauncher
import com.calravel.R
import com.calravel.activity.InitialActivity
import com.calravel.pma._refactoring.Dependencies
import com.calravel.pma.feature.main.view.VideoPlayerActivity
import com.calravel.pma.feature.pbs.auth.domain.PbsUserProfileApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShowActivityTest {

    /**
     * Stops the app and any leftover timer threads.
     */
    @After
    fun stop() {
        FromLauncher.stop()
        // ScheduleHolder's rotation timer is never cancelled: left running, it ticks into the next test's app
        @Suppress("DEPRECATION")
        Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") }.forEach { runCatching { it.stop() } }
    }

    /** The first view under root showing the text, scrolling the lists it is in to find it. */
    private fun find(root: View, text: String): View? {
        // isShown excludes matching text that is hidden or in a hidden parent.
        if (root is TextView && root.text.toString() == text && root.isShown) return root
        if (root is RecyclerView) {
            // Every adapter position is scrolled to, so a list of n items costs n layouts.
            for (i in 0 until (root.adapter?.itemCount ?: 0)) {
                root.scrollToPosition(i)
                // Measuring and laying out at the current size applies the scroll without waiting
                // for a frame.
                root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
                root.layout(root.left, root.top, root.right, root.bottom)
                // Every attached child is searched at each position, so a match may be a neighbour
                // of position i.
                for (c in 0 until root.childCount) find(root.getChildAt(c), text)?.let { return it }
            }
            // Returning here keeps the ViewGroup branch from searching the list's children a
            // second time.
            return null
        }
        if (root is ViewGroup) for (c in 0 until root.childCount) find(root.getChildAt(c), text)?.let { return it }
        return null
    }

    /** Taps the text as the user does: the nearest clickable view holding it. */
    private fun tap(activity: Activity, text: String) {
        var view: View? = null
        for (i in 0 until 200) {
            view = find(activity.window.decorView, text)
            if (view != null) break
            FromLauncher.idle()
        }
        // Walks up the parents until one is clickable; at the top, as? View gives null, and the !!
        // on the next line throws.
        while (view != null && !view.isClickable) view = view.parent as? View
        // performClick returns true only if a click listener handled the tap.
        assertTrue("\"$text\" to tap", view!!.performClick())
    }

    @Test
    fun pbsShowOpensFromItsTileOnTheLiveScreen() {
        val main = FromLauncher.start()

        tap(main, "Wild Front Range")
        val show = FromLauncher.follow(main, 200)

        assertTrue(show is ShowActivity)
        val texts = FromLauncher.texts(show.window.decorView)
        // The show screen must list the title, the Recent season, an episode and its subtitle.
        assertTrue(texts.toString(), texts.containsAll(listOf("Wild Front Range", "Recent", "Hawk Watch", "S2 Ep3 | 28m 30s")))
    }

    @Test
    fun passportVideoPlaysOnlyForAMember() {
        FromLauncher.start()
        // setup() creates, starts and resumes the show activity.
        val show = Robolectric.buildActivity(ShowActivity::class.java, ShowActivity.starter("wild-front-range")).setup().get()

        tap(show, "River Otters")
        val player = FromLauncher.follow(show, 200) as VideoPlayerActivity
        // The chosen episode must be marked as requiring a membership.
        assertTrue(player.arguments.passportRequired)

        // not signed in to PBS
        player.findViewById<View>(R.id.playIcon)!!.performClick()
        FromLauncher.follow(player, 40)
        assertEquals(player.getString(R.string.mainview_video_passport_login_required), ShadowToast.getTextOfLatestToast())

        // signed in, without a Passport membership
        player.pbsPassportManager.login(PbsUserProfileApi.Profile("pid-ana", "ana@example.org"))
        player.findViewById<View>(R.id.playIcon)!!.performClick()
        FromLauncher.follow(player, 40)
        assertEquals(player.getString(R.string.mainview_video_passport_access_denied), ShadowToast.getTextOfLatestToast())
        // A null segment video address means playback did not start.
        assertEquals(null, player.player.segment?.videoUrl)

        // the station's MVault now knows a membership for the profile
        FromLauncher.proxy.pbsMembership("pid-ana", "ana@example.org", 30)
        player.findViewById<View>(R.id.playIcon)!!.performClick()
        FromLauncher.follow(player, 40)
        // With the membership known, the player's segment takes the video address from its
        // arguments.
        assertEquals(player.arguments.videoUrl, player.player.segment?.videoUrl)
        assertTrue(player.arguments.videoUrl!!.contains("wild-front-range-s2-e2-full"))
    }

    /** Signed in to PBS with a Passport membership ending in 10 days: the next start prompts, and Renew opens the station's renewal page. */
    @Test
    fun passportExpiryPromptAtTheNextStartRenews() {
        val main = FromLauncher.start()
        FromLauncher.proxy.pbsMembership("pid-ana", "ana@example.org", 10)
        // The login goes through the global Dependencies, so the next start sees it.
        Dependencies.get().pbsPassportManager().login(PbsUserProfileApi.Profile("pid-ana", "ana@example.org"))

        // A new InitialActivity acts as the app's next start.
        FromLauncher.follow(Robolectric.buildActivity(InitialActivity::class.java, Intent(main, InitialActivity::class.java)).setup().get(), 200)
        var renew: View? = null
        for (i in 0 until 200) {
            // Reads the positive button of the latest dialog, only while that dialog is showing.
            renew = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.getButton(DialogInterface.BUTTON_POSITIVE)
            if ((renew as? TextView)?.text == "Renew") break
            FromLauncher.idle()
        }
        assertEquals("Renew", (renew as TextView).text)
        renew.performClick()
        FromLauncher.idle()
        // Renew must start an activity for the station's renewal page.
        assertEquals("https://kfrn.example.org/membership/renew", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
    }
}
