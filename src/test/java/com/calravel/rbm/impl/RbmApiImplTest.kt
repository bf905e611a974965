/*
 * Tests the RbmApi built by RbmApiFactory, whose calls return results directly. start() saves the
 * process-wide base URL, points it at a backend on a free port and then creates the API. stop()
 * restores the URL for the App of later tests. Failures differ by call: station groups come back
 * empty for an unknown station or a server error, while schedules and searches throw IOException.
 */
package com.calravel.rbm.impl

import com.calravel.pma.common.rbm.entity.Codec
import com.calravel.rbm.RbmApi
import java.io.IOException
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class RbmApiImplTest {

    private lateinit var backend: BackendStub
    private lateinit var api: RbmApi
    private var appBaseUrl: String? = null

    @Before
    fun start() {
        backend = BackendStub.start(0)
        appBaseUrl = RbmApi.config.baseUrl
        // As AppConfigDependency and AppModule.provideRbmApi do: the base URL first, then the factory
        RbmApi.config.baseUrl = "http://localhost:${backend.port()}"
        api = RbmApiFactory().create()
    }

    @After
    fun stop() {
        backend.stop()
        RbmApi.config.baseUrl = appBaseUrl // process-wide: the App of later tests builds its clients from it
    }

    @Test
    fun stationGroupHoldsTheStationsOfTheGroup() {
        val group = api.getStationGroup(11, Codec.MP3, Codec.WAV)

        // Station 11's group holds three stations in this order, and the first one's default
        // stream is WAV.
        assertEquals(listOf("Front Range News", "Front Range Classical", "Rocky Mountain PBS"), group.map { it.name })
        assertEquals(Codec.WAV, group[0].defaultStream?.codec)
        // With no codecs given, group 20 holds only station 20.
        assertEquals(listOf(20), api.getStationGroup(20).map { it.id })
    }

    @Test
    fun schedulesCoverTheRequestedDay() {
        val day = LocalDate(2026, 12, 14)
        val schedules = api.getSchedules(11, day)

        // Station 11 has five schedule entries for the day.
        assertEquals(5, schedules.size)
        assertTrue(schedules.all { it.day == day && it.stationId == 11 })
        assertEquals("00:00:00", schedules.first().startTime)
        // Each entry ends where the next one starts, so from 00:00:00 the entries leave no gaps.
        assertEquals(schedules.drop(1).map { it.startTime }, schedules.dropLast(1).map { it.endTime })
        // Every entry's program is 101, 102 or 103; a null program fails, since null is not in the
        // set.
        assertTrue(schedules.all { it.program?.id in setOf(101, 102, 103) })
    }

    @Test
    fun searchFindsSegmentsOfTheStationGroup() {
        val found = api.searchSegments("mountain", 0, 20, null, 11)

        // These arguments give three segments in this order, the first from the program Front
        // Range Morning.
        assertEquals(listOf(1011, 1021, 2011), found.map { it.id })
        assertEquals("Front Range Morning", found[0].program?.title)
        // With 1 and 1 instead of 0 and 20, and an empty string instead of null, only 1021 comes
        // back.
        assertEquals(listOf(1021), api.searchSegments("mountain", 1, 1, "", 11).map { it.id })
    }

    @Test
    fun searchWithoutMatchesIsEmpty() {
        // No match gives an empty list, not an error.
        assertEquals(emptyList<Any>(), api.searchSegments("zebra", 0, 20, null, 11))
    }

    @Test
    fun unknownStationGivesAnEmptyGroupAndFailsTheSchedule() {
        // For unknown station 99 the group is empty, but the schedule call throws.
        assertEquals(emptyList<Any>(), api.getStationGroup(99, Codec.WAV))
        assertThrows(IOException::class.java) { api.getSchedules(99, LocalDate(2026, 12, 14)) }
    }

    @Test
    fun serverErrorFailsTheSearchAndEmptiesTheGroup() {
        backend.failWith(500)

        // Under a 500 the search throws IOException, while the group call still returns an empty
        // list.
        assertThrows(IOException::class.java) { api.searchSegments("mountain", 0, 20, null, 11) }
        assertEquals(emptyList<Any>(), api.getStationGroup(11, Codec.WAV))
    }
}
