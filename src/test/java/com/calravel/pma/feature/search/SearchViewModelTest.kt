/*
 * Searches through a SearchViewModel built the way its fragment builds it. A test backend is
 * started on port 8095 before the test and stopped after it. The test observes searchResults
 * forever, then pumps the main looper until loading turns false or results empty.
 */
package com.calravel.pma.feature.search

import android.os.Looper
import androidx.paging.PagedList
import com.calravel.pma.common.rbm.entity.Segment
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {

    private lateinit var backend: BackendStub

    @Before
    fun start() {
        backend = BackendStub.start(8095) // where R.string.rbm_api_base_url points
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun queryFindsTheStationGroupsSegmentsAndAnEmptyQueryNone() {
        // SearchFragment gets it from a ViewModelProvider, which calls this constructor
        val vm = SearchViewModel()
        var results: PagedList<Segment>? = null
        vm.searchResults.observeForever { results = it }

        vm.setKeywords("mountain")
        // Setting keywords turns loading on at once, before any result arrives.
        assertEquals(true, vm.loading.value)
        // Up to 200 rounds: advance the main looper by 50 ms of its clock, then sleep 25 ms of
        // real time so that work off the main thread can finish.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (vm.loading.value == false) break
            Thread.sleep(25)
        }
        val titles = results!!.map { it.title }
        // Every title must contain the keyword, ignoring case.
        assertTrue(titles.toString(), titles.isNotEmpty() && titles.all { it.contains("mountain", ignoreCase = true) })

        // Clearing must leave an empty result list with loading off.
        vm.onSearchClearClicked()
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (results!!.isEmpty()) break
            Thread.sleep(25)
        }
        assertEquals(false, vm.loading.value)
        assertEquals(0, results!!.size)
    }
}
