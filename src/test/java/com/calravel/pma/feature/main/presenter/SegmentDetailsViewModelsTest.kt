/*
 * Tests the segment detail view models against the data the launched app serves.
 * SegmentDetailsActivityViewModel resolves a program id to a page or to an error.
 * SegmentDetailsRssViewModel loads a segment's RSS feed. The share option count is checked
 * directly through CountSegmentShareMenuOptions and through SegmentDetailsViewModel's
 * isShareMenuAvailable. The app is started before every test so the view models come from the main
 * activity's factory, and it is stopped after.
 */
package com.calravel.pma.feature.main.presenter

import androidx.activity.ComponentActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.calravel.FromLauncher
import com.calravel.LiveTimers
import com.calravel.pma.common.rbm.entity.DisplayFeature
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.feature.main.interactor.CountSegmentShareMenuOptions_Factory
import com.calravel.pma.feature.main.view.SegmentDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SegmentDetailsViewModelsTest {

    /**
     * lateinit because start fills it; stop checks isInitialized, since start may have thrown
     * first.
     */
    private lateinit var main: ComponentActivity

    @Before
    fun start() {
        main = FromLauncher.start() as ComponentActivity
    }

    @After
    fun stop() {
        if (::main.isInitialized) LiveTimers.cancel(main)
        FromLauncher.stop()
    }

    /**
     * Counter that gives every vm call its own key.
     */
    private var made = 0

    /** View models as the screens' Hilt factory makes them. */
    private fun <T : ViewModel> vm(type: Class<T>, args: android.os.Bundle? = null): T {
        // Copies the activity's default extras and puts the bundle under DEFAULT_ARGS_KEY, where a
        // SavedStateHandle finds its arguments.
        val extras = MutableCreationExtras(main.defaultViewModelCreationExtras)
        if (args != null) extras[DEFAULT_ARGS_KEY] = args
        return ViewModelProvider(ViewModelStore(), main.defaultViewModelProviderFactory, extras)["${type.name}#${++made}", type]
    }

    /**
     * Idles the app up to 200 rounds until done holds. On timeout it returns silently, and the
     * caller's assertions report the failure.
     */
    private fun until(done: () -> Boolean) {
        for (i in 0 until 200) if (done()) return else FromLauncher.idle()
    }

    @Test
    fun segmentDetailsLoadTheProgramsLastSegment() {
        val vm = vm(SegmentDetailsActivityViewModel::class.java)
        vm.load(SegmentDetailsActivity.Arguments(programId = 101))
        // showPage stays null until the load has resolved the program.
        until { vm.showPage.value != null }
        val page = vm.showPage.value as SegmentDetailsActivityViewModel.Page.WebView
        assertEquals("Mountain pass reopens after storm", page.segment.title)
        // The loading indicator must be off once the page is shown.
        assertEquals(false, vm.loadingIndicator.value)

        val none = vm(SegmentDetailsActivityViewModel::class.java)
        // Program id 0 must end in an error rather than a page.
        none.load(SegmentDetailsActivity.Arguments(programId = 0))
        until { none.error.value != null }
        assertNotNull(none.error.value)
    }

    @Test
    fun rssDetailsLoadTheSegmentsFeed() {
        val vm = vm(SegmentDetailsRssViewModel::class.java)
        // The segment carries only a url; the view model loads the feed from it.
        vm.load(Segment().apply { url = "http://localhost:8095/feeds/politics.xml" })
        until { vm.feed.value != null }
        assertTrue(vm.feed.value!!.segmentShortInfos.isNotEmpty())
        assertEquals(false, vm.progressBar.value)
    }

    @Test
    fun shareOptionsAreCountedForTheSegment() {
        val details = vm(SegmentDetailsActivityViewModel::class.java)
        details.load(SegmentDetailsActivity.Arguments(programId = 101))
        until { details.showPage.value != null }
        val onDemand = (details.showPage.value as SegmentDetailsActivityViewModel.Page.WebView).segment

        // newInstance builds the use case directly from the application context, outside the
        // factory; it is then invoked like a function on each segment.
        val count = CountSegmentShareMenuOptions_Factory.newInstance(main.applicationContext)
        // every share item of the configuration, the bookmark only for on-demand segments
        assertEquals(6, count(onDemand))
        // Six minus one: a news-feed segment gets every share item but the bookmark.
        assertEquals(5, count(Segment().apply { isNewsFeed = true }))
        // HideShareControls removes every option, so the count is 0.
        assertEquals(0, count(Segment().apply { displayFeatures = setOf(DisplayFeature.HideShareControls) }))

        // SegmentDetailsViewModel finds its Arguments under this key in the default args bundle.
        val key = "com.calravel.pma.feature.main.presenter.ArgumentsProvider"
        assertTrue(vm(SegmentDetailsViewModel::class.java, bundleOf(key to SegmentDetailsViewModel.Arguments(onDemand))).isShareMenuAvailable)
        assertFalse(vm(SegmentDetailsViewModel::class.java, bundleOf(key to SegmentDetailsViewModel.Arguments(Segment().apply { displayFeatures = setOf(DisplayFeature.HideShareControls) }))).isShareMenuAvailable)
    }
}
