/*
 * Checks that the app's station cache service answers from memory once it has loaded. Data is
 * fetched from a backend stub started for each test, and then the stub is made to fail every
 * request, so only what was kept can still be answered.
 */
package com.calravel.service

import com.calravel.App
import com.calravel.refactoring.persistence.mem.MemoryStorage
import java.io.IOException
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendStub

/** App's StationsCacheService: schedules and on-demand programs kept in memory after the stand-in's answers. */
@RunWith(RobolectricTestRunner::class)
class StationsCacheServiceTest {

    private lateinit var backend: BackendStub
    /**
     * A getter, not a stored value: each use calls stationCacheService() on the running
     * application, so the test exercises the app's own instance.
     */
    private val service get() = (RuntimeEnvironment.getApplication() as App).stationCacheService()

    @Before
    fun start() {
        backend = BackendStub.start(8095) // where R.string.rbm_api_base_url points
    }

    @After
    fun stop() {
        backend.stop()
        MemoryStorage.Daos.programs.setAsList(emptyList()) // process-wide: later tests load their own programs
    }

    @Test
    fun scheduleAndProgramsAreKeptOnceLoaded() {
        val day = LocalDate(2026, 11, 2)
        val schedule = service.getLiveSchedule(11, day)
        val programs = service.getIndividualOnDemandPrograms(12, false)
        val allPrograms = service.onDemandPrograms
        // From here every request gets a 500, so the equal results below can only come from what
        // the service kept.
        backend.failWith(500)

        assertEquals(5, schedule.size)
        assertEquals(schedule, service.getLiveSchedule(11, day))
        // the station's programs leave the shared list of all programs that onDemandPrograms serves
        assertEquals(listOf(201, 202), programs.map { it.id })
        assertEquals(listOf(101, 102, 103, 201, 202, 301), allPrograms.map { it.id })
        assertEquals(allPrograms, service.onDemandPrograms)
        // A day not loaded before has to go to the failing backend, so it is not answered from
        // what was kept for the other day.
        assertThrows(IOException::class.java) { service.getLiveSchedule(11, LocalDate(2026, 11, 3)) }
    }

    @Test
    fun unknownStationFailsItsSchedule() {
        // The backend answers 404 for a station id it has no station for, and the service is
        // expected to turn that into an IOException.
        assertThrows(IOException::class.java) { service.getLiveSchedule(99, LocalDate(2026, 11, 2)) }
    }
}
