/*
 * Each test starts a BackendStub on the fixed port the app's base URL names, loads the station
 * group through App's StationService, and then works through the Model that App hands out. The app
 * getter reads RuntimeEnvironment each time, so it always sees the current test's App.
 */
package com.calravel.model.impl

import com.calravel.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendStub

/** The app's Model (ModelImpl from App's component) over the station group its StationService loads from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ModelImplTest {

    private lateinit var backend: BackendStub
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun start() {
        backend = BackendStub.start(8095) // where R.string.rbm_api_base_url points
    }

    @After
    fun stop() = backend.stop()

    /** What Initialization does at the start: the group is loaded into memory, where the model reads it. */
    private fun loadGroup() = app.stationService.stationGroup.blockingGet()

    @Test
    fun stationGroupStationLayoutsAndTheirSegments() {
        loadGroup()
        val model = app.model()

        assertEquals(listOf(11, 12, 13), model.stations.map { it.id })
        assertEquals("Front Range News", model.primaryStation?.name) // R.integer.stationId
        // Selecting station 12 makes the selected index 1, its place in the group's list 11, 12,
        // 13.
        model.liveSelectedStation = model.getStation(12)
        assertEquals(1, model.liveSelectedStationIndex)
        // a station outside the group, once loaded, is served by the model too
        app.stationService.getStation(20)
        assertEquals("Mountain Jazz", model.getStation(20).name)

        val news = model.getStation(11)
        // Enabling favorites at layout position 1 places "Favorites" second among the layouts.
        model.getFavoriteManager(news).apply { isEnabled = true; layoutPosition = 1 }
        val layouts = model.getLiveStationLayouts(news)
        assertEquals(listOf("On Air", "Favorites", "Top Stories", "Stories by Topic", "PBS Video"), layouts.map { it.headerTitle })

        // layouts[2] is the "Top Stories" layout, whose feed gives these three titles.
        val feed = model.loadSegments(news, layouts[2])
        assertEquals(
            listOf("Light rail line to open next month", "School board picks new superintendent", "Avalanche danger rises after heavy snow"),
            feed.segmentShortInfos.map { it.title })
        // the whole segment comes back from the segment cache by the short info's id
        assertEquals("http://localhost:8095/media/news-1.wav?s=90", model.getSegment(feed.segmentShortInfos[0])?.audioUrl)
    }

    @Test
    fun unknownStationAndServerError() {
        loadGroup()
        val model = app.model()
        val news = model.getStation(11)

        // An unknown id is a NullPointerException from the model but a NoSuchElementException from
        // the service.
        assertThrows(NullPointerException::class.java) { model.getStation(99) }
        assertThrows(NoSuchElementException::class.java) { app.stationService.getStation(99) } // a 404 is no station

        backend.failWith(500)
        // the group stays in memory until it expires; a feed that cannot be had is an empty one
        assertEquals(listOf(11, 12, 13), loadGroup().stations.map { it.id })
        assertEquals(emptyList<Any>(), model.loadSegments(news, model.getLiveStationLayouts(news).last()).segmentShortInfos)
        // An explicit refresh goes to the failing server and throws, unlike loading the group.
        assertThrows(RuntimeException::class.java) { app.stationService.refreshStations() }
    }
}
