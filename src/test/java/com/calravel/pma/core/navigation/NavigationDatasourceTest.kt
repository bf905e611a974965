package com.calravel.pma.core.navigation

import android.content.ContextWrapper
import android.content.res.Resources
import com.calravel.App
import com.calravel.R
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

    private val app get() = RuntimeEnvironment.getApplication() as App
    private var backend: BackendStub? = null

    @After
    fun stop() {
        backend?.stop()
    }

    @Test
    fun menuKeysResolveToTheirItems() {
        val menu = NavigationDatasource.forAppMenu(app)

        // no station with authenticated content yet: the two sign-in items are left out of the main menu
        assertEquals(listOf("Live", "On demand", "News", "Search", "Bookmarks", "Alarm clock", "Donate", "Send us a message"),
            menu.mainMenuItems.map { it.title.toString() })
        assertEquals(listOf("Edit stations", "PBS sign in", "Help and support"), menu.moreMenuItems.map { it.title.toString() })
        assertTrue(menu.menuItems.all { it.navigationRequest != null && it.iconResId != 0 })
        assertEquals(listOf(OnDemandFragment::class.java.name), menu.menuItems.filter(NavigationDatasource::isItemOnDemand).map { it.key })

        // the stand-in's group holds a station with authenticated live content: they are in
        backend = BackendStub.start(8095)
        app.stationService.stationGroup.blockingGet()
        assertEquals(listOf("Send us a message", "Sign in", "Member sign in"),
            NavigationDatasource.forAppMenu(app).mainMenuItems.takeLast(3).map { it.title.toString() })

        // keys that name no item ("bookmark_type", "Bookmark") give none
        val res = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            override fun obtainTypedArray(id: Int) =
                super.obtainTypedArray(if (id == R.array.menuMoreItemKeys) R.array.share_item_bookmark else id)
        }
        val misspelt = NavigationDatasource.forAppMenu(object : ContextWrapper(app) {
            override fun getResources() = res
        })
        assertEquals(emptyList<String>(), misspelt.moreMenuItems.map { it.key })
    }
}
