package com.calravel.pma.core.navigation

import androidx.fragment.app.FragmentActivity
import com.calravel.FromLauncher
import com.calravel.R
import com.calravel.pma.feature.main.view.MenuFragment
import com.calravel.LiveTimers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationDatasourceTest {

    private var main: android.app.Activity? = null

    @After
    fun stop() {
        LiveTimers.cancel(main)
        FromLauncher.stop()
    }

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
        assertEquals(listOf("EditStationsFragment", "LoginActivity", "HelpAndSupportFragment"), menu.moreMenuItems.map { screen(it.navigationRequest) })

        // the drawer hands an item's request to the app's router, which shows the screen
        val drawer = (main as FragmentActivity).supportFragmentManager.fragments.first { it is MenuFragment } as MenuFragment
        drawer.navigation.router.navigate(menu.moreMenuItems[2].navigationRequest!!)
        FromLauncher.follow(main, 40)
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        assertEquals("HelpAndSupportFragment", (host.childFragmentManager.primaryNavigationFragment ?: host.childFragmentManager.fragments.lastOrNull() ?: host).javaClass.simpleName)
    }
}
