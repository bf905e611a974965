/*
 * Drives ShowInteractor against a proxied BackendStub started on port 18407 before each test and
 * stopped after it. A ShowActivity created through Robolectric supplies the screen the interactor
 * is built with, and a Recorder receives its callbacks. Tests call loadShow or loadSeason and then
 * poll until the expected callbacks have arrived. Each callback keeps its latest result, while
 * errors of every kind accumulate in one list. Polling alternates main-looper idling with a real
 * sleep, so both posted callbacks and background work advance.
 */
package com.calravel.pma.feature.pbs.mm.presenters

import android.os.Looper
import com.calravel.pma.common.pbsmmapi.data.remote.dto.Link
import com.calravel.pma.feature.pbs.mm.presenters.dto.ViewInfo
import com.calravel.pma.feature.pbs.mm.ui.ShowActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import stubs.backend.BackendStub
import java.time.Duration

/** The PBS show screen's interactor against the Media Manager stand-in (media.services.pbs.org through the proxy). */
@RunWith(RobolectricTestRunner::class)
class ShowInteractorTest {

    private lateinit var proxy: BackendStub
    /**
     * A fresh Recorder per test instance, since JUnit builds one instance per test.
     */
    private val got = Recorder()

    /** What the interactor calls back, as ShowPresenter receives it. */
    class Recorder : ShowScreen.Interactor.Callbacks {
        var show: ViewInfo? = null
        var links: List<Link>? = null
        var forKids: Boolean? = null
        var seasons: List<ViewInfo>? = null
        // Keyed by the client each generic result names; here those are ShowScreen.Gallery values.
        val galleries = mutableMapOf<Any?, List<ViewInfo>>()
        val errors = mutableListOf<Throwable?>()
        var header: ViewInfo? = null
        // Keeps all three show results from one call together.
        override fun onShowResult(info: ViewInfo, links: MutableList<Link>, forKids: Boolean) { show = info; this.links = links; this.forKids = forKids }
        override fun onShowError(cause: Throwable?) { errors += cause }
        // The season index is not recorded.
        override fun onSeasonsResult(viewInfos: List<ViewInfo>, seasonIndex: Int) { seasons = viewInfos }
        override fun onSeasonsError(cause: Throwable?) { errors += cause }
        override fun onGenericResult(client: Any?, vis: List<ViewInfo>, next: ShowScreen.Interactor.Next?) { galleries[client] = vis }
        override fun onGenericError(client: Any?, cause: Throwable?) { errors += cause }
        override fun onGetVideoResult(info: ViewInfo) {}
        override fun onGetVideoError(cause: Throwable?) { errors += cause }
        override fun onHeaderInfo(viewInfo: ViewInfo) { header = viewInfo }
    }

    @Before
    fun start() {
        proxy = BackendStub.proxy(18407)
    }

    @After
    fun stop() = proxy.stop()

    /** The interactor as ShowPresenter makes it: its Hilt entry point taken from the show screen. */
    private fun interactor(): ShowInteractor {
        // Only create() runs; the activity is not started or resumed.
        val screen = Robolectric.buildActivity(ShowActivity::class.java, ShowActivity.starter("wild-front-range")).create().get()
        return ShowInteractor(got, screen)
    }

    /**
     * After 200 rounds the helper returns without failing, leaving the assertions that follow to
     * report the miss.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 200) {
            if (done()) return
            // idleFor also advances the looper's clock by 50 ms each round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(25)
        }
    }

    @Test
    fun showWithSeasonsAndEpisodes() {
        val interactor = interactor()
        interactor.loadShow("wild-front-range")
        // Waits for the seasons and for every gallery except SHOW_EXTRAS.
        waitFor { got.seasons != null && got.galleries.keys.containsAll(ShowScreen.Gallery.values().toList() - ShowScreen.Gallery.SHOW_EXTRAS) }

        assertEquals("Wild Front Range", got.show?.title)
        assertEquals(listOf(Link.Profile.facebook, Link.Profile.producer), got.links?.map { it.profile() })
        assertEquals(false, got.forKids)
        // newest season first, after the "Recent" season the screen starts on
        assertEquals(listOf("Recent", "Season 2", "Season 1"), got.seasons?.map { it.title })
        // recent full-length episodes, newest first, Passport ones marked (the station has Passport on)
        val recent = got.galleries[ShowScreen.Gallery.EPISODES]!!
        assertEquals(listOf("Hawk Watch", "River Otters", "Return of the Lynx", "Wild Front Range: Fire Season"), recent.take(4).map { it.title })
        assertEquals(listOf(false, true, false, false), recent.take(4).map { it.passport })
        // The format is season and episode, then the duration in minutes and seconds.
        assertEquals("S2 Ep3 | 28m 30s", recent[0].subtitle)
        // The text before ":" is the extra's kind. Distinct and sorted gives Clip and Preview; !!
        // fails on a null subtitle.
        assertEquals(listOf("Clip", "Preview"), got.galleries[ShowScreen.Gallery.EXTRAS]?.map { it.subtitle!!.substringBefore(":") }?.distinct()?.sorted())
        assertEquals("Special | 55m 00s", got.galleries[ShowScreen.Gallery.SPECIALS]?.single()?.subtitle)

        // Cleared so the wait below counts only what loadSeason delivers.
        got.galleries.clear()
        // Index 2 is Season 1, by the order asserted above.
        interactor.loadSeason(got.seasons!![2].id!!)
        // loadSeason yields two galleries, episodes and extras.
        waitFor { got.galleries.size == 2 }
        assertEquals(listOf("Elk in Winter" to "Ep1 | 27m 00s", "Pika Summer" to "Ep2 | 27m 30s"),
            got.galleries[ShowScreen.Gallery.EPISODES]?.map { it.title to it.subtitle })
        assertEquals(listOf("Clip: S1 | 01m 35s"), got.galleries[ShowScreen.Gallery.EXTRAS]?.map { it.subtitle })
        assertTrue(got.errors.isEmpty())
    }

    @Test
    fun unknownShowIsReportedAsAnError() {
        interactor().loadShow("no-such-show")
        // Three refused requests are expected, one each for the show, its seasons and its
        // specials.
        waitFor { got.errors.size >= 3 }

        // the show, its seasons and its specials: each refused, nothing shown
        assertEquals(null, got.show)
        assertEquals(null, got.seasons)
        // Each error must be an HttpException carrying 404; the cast throws otherwise.
        assertEquals(listOf(404, 404, 404), got.errors.map { (it as HttpException).code() })
    }

    /** The user opens a second show on the same screen: its header comes from that show, not the first. */
    @Test
    fun secondShowGetsItsOwnHeader() {
        val interactor = interactor()
        interactor.loadShow("wild-front-range")
        waitFor { got.header != null }
        // Reset so that the next wait sees only the second show's header.
        got.header = null

        // the second show has no recent episode, so its header is its own show image
        interactor.loadShow("mountain-kitchen")
        waitFor { got.header != null }
        // The header image is the second show's own mezzanine image.
        assertEquals("https://image.pbs.org/shows/mountain-kitchen/mezzanine16x9.jpg", got.header?.image)
    }
}
