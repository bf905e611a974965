/*
 * Tests the Retrofit-based RbmWebApi against a test backend on a free port. start() saves the
 * process-wide RbmApi.config.baseUrl, points it at the backend and only then creates the client;
 * stop() restores the saved URL. Calls are awaited with blockingGet, so a failure shows up either
 * as a thrown HttpException or as a Response with an error code.
 */
package com.calravel.rbm.api

import com.calravel.pma.common.rbm.entity.Codec
import com.calravel.rbm.RbmApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class RbmWebApiTest {

    private lateinit var backend: BackendStub
    private lateinit var api: RbmWebApi
    private var appBaseUrl: String? = null

    @Before
    fun start() {
        // Port 0 lets the backend pick a free port, which port() reads back.
        backend = BackendStub.start(0)
        appBaseUrl = RbmApi.config.baseUrl
        // As AppModule.provideRbmWebApi builds it once AppConfigDependency has set the base URL
        RbmApi.config.baseUrl = "http://localhost:${backend.port()}"
        api = RbmWebApi.create(RuntimeEnvironment.getApplication()) { null }
    }

    @After
    fun stop() {
        backend.stop()
        RbmApi.config.baseUrl = appBaseUrl // process-wide: the App of later tests builds its clients from it
    }

    @Test
    fun stationGroupOfAMemberStationHoldsTheWholeGroup() {
        // Asking with member station 12 returns all three stations of its group, ordered by
        // stationGroupOrder 1 to 3.
        val group = api.getStationGroup(12, arrayOf(Codec.MP3, Codec.WAV)).blockingGet()

        assertEquals(listOf(11, 12, 13), group.map { it.id })
        assertEquals(listOf(1, 2, 3), group.map { it.stationGroupOrder })
    }

    @Test
    fun stationCarriesOnlyTheStreamsOfTheAcceptedMediaTypes() {
        val response = api.getStation(12, arrayOf(Codec.AAC, Codec.WAV)).blockingGet()

        assertEquals("Front Range Classical", response.body()?.name)
        // Of AAC and WAV, station 12 carries only WAV. Asking for MP3 alone gives an empty stream
        // list rather than null.
        assertEquals(listOf(Codec.WAV), response.body()?.streams?.map { it.codec })
        assertEquals(listOf("Arts"), response.body()?.newsFeeds?.map { it.title })
        assertEquals(listOf("Schedule", "RSS"), response.body()?.stationLayouts?.map { it.layoutType })
        assertEquals(emptyList<Any>(), api.getStation(12, arrayOf(Codec.MP3)).blockingGet().body()?.streams)
    }

    @Test
    fun unknownStationIsA404() {
        // getStation returns the Response itself, so a 404 arrives as a code with a null body.
        // getStationGroup instead throws HttpException for the same station.
        val response = api.getStation(99, arrayOf(Codec.WAV)).blockingGet()

        assertEquals(404, response.code())
        assertNull(response.body())
        val error = assertThrows(HttpException::class.java) { api.getStationGroup(99, arrayOf(Codec.WAV)).blockingGet() }
        assertEquals(404, error.code())
    }

    @Test
    fun serverErrorFailsTheGroup() {
        // Every request now fails with 500.
        backend.failWith(500)

        val error = assertThrows(HttpException::class.java) { api.getStationGroup(11, arrayOf(Codec.WAV)).blockingGet() }
        assertEquals(500, error.code())
    }
}
