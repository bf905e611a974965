/*
 * Exercises StationLayoutsViewModel for station 11 and the view models that act on its entries.
 * The layouts view model lists the station's layouts. RssLoadingViewModel, attached to a loading
 * entry, brings in a feed under a FilterPanelData entry. FilterPanelViewModel, attached to that
 * panel, narrows which feed items carry the panel's tag. Every view model comes from the
 * activity's default factory, in a fresh ViewModelStore.
 */
package com.calravel.pma.feature.main.pres

import androidx.activity.ComponentActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.calravel.FromLauncher
import com.calravel.LiveTimers
import com.calravel.commons.recyclerview.lifecycle.pres.ViewEntry
import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.common.rbm.entity.StationLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StationLayoutsViewModelTest {

    /**
     * Kept for the teardown, which cancels the live timers of the activity this test started;
     * stays null if start failed.
     */
    private var main: ComponentActivity? = null

    @After
    fun stop() {
        LiveTimers.cancel(main)
        FromLauncher.stop()
    }

    /**
     * Counter that gives every vm call its own key.
     */
    private var made = 0

    /** View models as the main screen's Hilt factory makes them, with the fragment's arguments. */
    private fun <T : ViewModel> ComponentActivity.vm(type: Class<T>, args: android.os.Bundle? = null): T {
        // Copies the activity's default extras and adds the bundle under DEFAULT_ARGS_KEY, which
        // is where a SavedStateHandle gets its initial arguments.
        val extras = MutableCreationExtras(defaultViewModelCreationExtras)
        if (args != null) extras[DEFAULT_ARGS_KEY] = args
        return ViewModelProvider(ViewModelStore(), defaultViewModelProviderFactory, extras)["${type.name}#${++made}", type]
    }

    /**
     * Titles of the SegmentShortInfo entries tagged with the given panel, in list order; entries
     * with any other value are dropped by mapNotNull.
     */
    private fun titles(vm: StationLayoutsViewModel, panel: Any) =
        vm.items.value!!.entries.filter { it.tags.contains(panel) }.mapNotNull { (it.value as? SegmentShortInfo)?.title }

    @Test
    fun currentStationLayoutsAndTheirFilterPanel() {
        val main = FromLauncher.start() as ComponentActivity
        this.main = main
        val vm = main.vm(StationLayoutsViewModel::class.java, bundleOf("station_id" to 11))
        vm.reload()

        val entries = vm.items.value!!.entries
        // A layout appears either as itself or as an RssLoadingRequest pointing at it; distinct
        // collapses both to one id per layout, in order.
        assertEquals(listOf(1101, 1102, 1103, 1104), entries.mapNotNull { (it.value as? StationLayout)?.id ?: (it.value as? RssLoadingRequest)?.stationLayout?.id }.distinct())

        // the river-styled feed loads in place of its loading entry, under a filter panel
        val loading = main.vm(RssLoadingViewModel::class.java)
        loading.attach(entries.first { it.value is RssLoadingRequest } as ViewEntry<RssLoadingRequest>)
        var panel: ViewEntry<FilterPanelData>? = null
        // Polls up to 200 idle rounds for the panel; if it never appears, panel stays null and the
        // !! below fails the test.
        for (i in 0 until 200) {
            FromLauncher.idle()
            panel = vm.items.value!!.entries.firstOrNull { it.value is FilterPanelData } as ViewEntry<FilterPanelData>?
            if (panel != null) break
        }
        assertEquals(listOf("All", "Education", "Sports"), panel!!.value.filterCriteria)
        assertEquals(3, titles(vm, panel).size)

        val filter = main.vm(FilterPanelViewModel::class.java)
        filter.attach(panel)
        // The second argument matches the criterion's index in filterCriteria: All is 0, Education
        // 1, Sports 2.
        filter.filter("Education", 1)
        assertEquals(listOf("School board picks new superintendent"), titles(vm, panel))
        filter.filter("Sports", 2)
        assertEquals(emptyList<String>(), titles(vm, panel))
        filter.filter("All", 0)
        assertEquals(3, titles(vm, panel).size)
    }
}
