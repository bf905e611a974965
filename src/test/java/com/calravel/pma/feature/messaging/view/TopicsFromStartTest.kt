/*
 * Launches the app and waits until the stations' topics reach the database. The test opens the
 * notification topics screen through the drawer and help and support, checks the listed titles and
 * switches, and turns one topic off. It then waits for the unsubscription to appear in the FCM
 * shared-preferences queue. Finally it reopens the screen and checks that switch states come back
 * from storage on a new list. Local helpers locate the list holding topic switches and pick a
 * switch by its row's title.
 */
package com.calravel.pma.feature.messaging.view

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calravel.AccountsTestSupport.clickText
import com.calravel.AccountsTestSupport.idleUntil
import com.calravel.AccountsTestSupport.openDrawerItem
import com.calravel.App
import com.calravel.AccountsTestSupport.views
import com.calravel.FromLauncher
import com.calravel.R
import com.calravel.pma.assembly.AppModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TopicsFromStartTest {

    @After
    fun tearDown() = FromLauncher.stop()

    /** Help and support → Notifications: the station's topics but the hidden one; one turned off stays off and is unsubscribed at FCM. */
    @Test
    fun stationTopicsListedAndOneTurnedOff() {
        val main = FromLauncher.start()
        val app = main.application as App
        // the app stores the station's topics once the station group is loaded (the database as the component opens it)
        val topics = AppModule.provideAppDatabase(app).getTopicDao()
        // Until the topics are stored, the screen would have nothing to list.
        assertTrue(idleUntil { topics.getAll().isNotEmpty() })

        fun openTopics(): RecyclerView {
            openDrawerItem(main, main.getString(R.string.menu_help_and_support_title))
            FromLauncher.follow(main, 10)
            assertTrue(clickText(main, main.getString(R.string.help_and_support_cloud_messaging_topics_title)))
            FromLauncher.follow(main, 10)
            // The first RecyclerView that contains a topic switch is taken, since the window may
            // hold other lists.
            return views(main.window.decorView).filterIsInstance<RecyclerView>().first { it.findViewById<View>(R.id.topic_switch) != null }
        }
        // Only attached children are read, so every expected topic must fit on screen.
        fun items(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }
        fun title(item: View) = item.findViewById<TextView>(R.id.topic_title)!!.text.toString()
        // Matches the exact title; first throws if no row has it.
        fun switchOf(list: RecyclerView, title: String) = items(list).first { title(it) == title }.findViewById<CompoundButton>(R.id.topic_switch)!!

        val list = openTopics()
        // The hidden topic is missing, and the rows keep this order.
        assertEquals(listOf("Station news", "Weather alerts", "Election results"), items(list).map(::title))
        assertTrue(switchOf(list, "Weather alerts").isChecked)
        switchOf(list, "Weather alerts").performClick()

        // the unsubscription is queued for FCM (no Play services on this host, so it stays queued)
        val fcmQueue = app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
        // The queue is a comma-separated string, and an exact entry anywhere in it counts. This
        // wait allows 40 rounds.
        assertTrue(idleUntil(40) { fcmQueue.getString("topic_operation_queue", "")!!.split(",").contains("U!Weather") })

        // opened again: a new screen, from the stored topics
        val again = openTopics()
        // A different list instance shows that the states below come from storage, not from the
        // old view.
        assertNotSame(list, again)
        assertFalse(switchOf(again, "Weather alerts").isChecked)
        assertTrue(switchOf(again, "Election results").isChecked)
    }
}
