/*
 * Robolectric tests of how NavigationDatasource turns the drawer's key arrays into items that
 * carry a title, an icon and a navigation request. The first test reads the keys through a context
 * whose more-menu array is swapped, then reads them again once a backend stub has supplied the
 * station group. The second test starts the app from the launcher, names each item's target screen
 * through screen() and drives the drawer's router. stop() undoes what either test started, using
 * the backend and main fields they fill in.
 */
package com.calravel.pma.core.navigation

import android.content.ContextWrapper
import android.content.res.Resources
import androidx.fragment.app.FragmentActivity
import com.calravel.App
import com.calravel.FromLauncher
import com.calravel.LiveTimers
import com.calravel.R
import com.calravel.pma.feature.main.view.MenuFragment
import com.calravel.pma.feature.main.view.ondemand.OnDemandFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendStub

/** The drawer's items as MenuFragment's adapter gets them: the keys of menuMainItemKeys/menuMoreItemKeys resolved. */
@RunWith(RobolectricTestRunner::class)
class NavigationDatasourceTest {

    /**
     * A getter rather than a stored value, so each access reads the application Robolectric built
     * for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * Only the first test starts a backend, so the field stays null in the other test and stop()
     * skips it.
     */
    private var backend: BackendStub? = null

    @After
    fun stop() {
        backend?.stop()
        LiveTimers.cancel(main)
        FromLauncher.stop()
    }

    @Test
    fun menuKeysResolveToTheirItems() {
        // no station with authenticated content yet: the two sign-in items are left out of the main menu
        // (read with the main keys in the more menu too: the web page item there needs the primary station)
        assertEquals(listOf("Live", "On demand", "News", "Search", "Bookmarks", "Alarm clock", "Donate", "Send us a message"),
            NavigationDatasource.forAppMenu(moreMenuAs(R.array.menuMainItemKeys)).mainMenuItems.map { it.title.toString() })

        // the stand-in's group holds a station with authenticated live content: they are in
        backend = BackendStub.start(8095)
        // Blocks until the station group is loaded from the stub, so the menu built next sees the
        // station with authenticated content.
        app.stationService.stationGroup.blockingGet()
        val menu = NavigationDatasource.forAppMenu(app)
        // takeLast(3) shows that the two sign-in items are appended after the last fixed item.
        assertEquals(listOf("Send us a message", "Sign in", "Member sign in"), menu.mainMenuItems.takeLast(3).map { it.title.toString() })
        assertEquals(listOf("Edit stations", "PBS sign in", "Help and support", "Station website"), menu.moreMenuItems.map { it.title.toString() })
        // Every resolved item, in either menu, must carry a request and a non-zero icon resource.
        assertTrue(menu.menuItems.all { it.navigationRequest != null && it.iconResId != 0 })
        // Exactly one item counts as on-demand, and its key is the fragment's full class name
        // rather than a short word.
        assertEquals(listOf(OnDemandFragment::class.java.name), menu.menuItems.filter(NavigationDatasource::isItemOnDemand).map { it.key })

        // keys that name no item ("bookmark_type", "Bookmark") give none
        assertEquals(emptyList<String>(), NavigationDatasource.forAppMenu(moreMenuAs(R.array.share_item_bookmark)).moreMenuItems.map { it.key })
    }

    /** The app with another array read as its more menu's keys. */
    private fun moreMenuAs(array: Int): ContextWrapper {
        // Built from the app's own assets, metrics and configuration so every other lookup
        // resolves as usual; only obtainTypedArray for menuMoreItemKeys is redirected to the given
        // array.
        val res = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            override fun obtainTypedArray(id: Int) = super.obtainTypedArray(if (id == R.array.menuMoreItemKeys) array else id)
        }
        // The datasource is handed this wrapper, so every call except getResources goes to the app
        // itself.
        return object : ContextWrapper(app) {
            override fun getResources() = res
        }
    }

    /**
     * Filled in by the second test so stop() can cancel the live timers for its activity; it stays
     * null during the first test.
     */
    private var main: android.app.Activity? = null

    /**
     * Reduces a request to a short screen name. A fragment request gives its simple class name. An
     * intent request gives its component class after the last dot, or its action when it has no
     * component, printed as "null" if that is absent too. A deferred request gives "later", and
     * anything else its own string, including "null" for a missing request.
     */
    private fun screen(request: NavigationRequest?): String = when (request) {
        is NavigationRequests.ByFragmentClass -> request.fragmentClass.simpleName
        is NavigationRequests.ByIntent -> request.intent.component?.shortClassName?.substringAfterLast('.') ?: "${request.intent.action}"
        is NavigationRequests.Deferred -> "later"
        else -> "$request"
    }

    @Test
    fun menuKeysResolveToTheirScreens() {
        val main = FromLauncher.start()
        this.main = main
        val menu = NavigationDatasource.forAppMenu(main)

        // zip pairs each main-menu key from the resources with the screen its item opens, so both
        // order and count are checked; a dropped item would shorten the zipped list and fail the
        // comparison.
        assertEquals(
            listOf(
                "Live" to "LiveFragment", "OnDemand" to "OnDemandFragment", "News" to "NewsFragment",
                "Search" to "SearchFragment", "Bookmarks" to "BookmarksFragment", "Alarm" to "AlarmFragment",
                "Donation" to "later", "MessageRecording" to "MessageRecordingFragment",
                // a station of the group has authenticated content, so the logins stay
                "AuthorizedLogin" to "LoginFragment", "AllegswMembershipLogin" to "AllegswMembershipLoginActivity",
            ),
            main.resources.getStringArray(com.calravel.R.array.menuMainItemKeys).toList().zip(menu.mainMenuItems.map { screen(it.navigationRequest) })
        )
        assertEquals(listOf("EditStationsFragment", "LoginActivity", "HelpAndSupportFragment", "WebFragment"), menu.moreMenuItems.map { screen(it.navigationRequest) })

        // the drawer hands an item's request to the app's router, which shows the screen
        val drawer = (main as FragmentActivity).supportFragmentManager.fragments.first { it is MenuFragment } as MenuFragment
        // Index 2 of the more menu is the help item, as the first test's titles list it; the
        // request goes through the same router the drawer holds.
        drawer.navigation.router.navigate(menu.moreMenuItems[2].navigationRequest!!)
        FromLauncher.follow(main, 40)
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // The shown screen is the host's primary navigation fragment, else its last child
        // fragment, else the host itself.
        assertEquals("HelpAndSupportFragment", (host.childFragmentManager.primaryNavigationFragment ?: host.childFragmentManager.fragments.lastOrNull() ?: host).javaClass.simpleName)
    }
}
