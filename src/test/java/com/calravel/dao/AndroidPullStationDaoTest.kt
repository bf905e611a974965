/*
 * Runs the DAO against a BackendStub started with port 0 by pointing Constants at it. A Resources
 * subclass answers the base URL string with the server's address, and a ContextWrapper hands out
 * those resources. After each test the server stops and Constants goes back to the real
 * application.
 */
package com.calravel.dao

import android.content.ContextWrapper
import android.content.res.Resources
import com.calravel.Constants
import com.calravel.R
import com.calravel.pma.common.rbm.entity.Codec
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class AndroidPullStationDaoTest {

    private lateinit var backend: BackendStub
    private val dao = AndroidPullStationDao()
    /**
     * Seven days before now: 7 × 86,400,000 ms = 604,800,000 ms.
     */
    private val week = Date(System.currentTimeMillis() - 7 * 86_400_000L)

    @Before
    fun start() {
        backend = BackendStub.start(0)
        // The DAO reads R.string.rbm_api_base_url through Constants: that string is this stand-in's address.
        val app = RuntimeEnvironment.getApplication()
        val res = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            override fun getString(id: Int): String =
                if (id == R.string.rbm_api_base_url) "http://localhost:${backend.port()}" else super.getString(id)
        }
        Constants.init(object : ContextWrapper(app) {
            // Returning itself keeps Constants on these resources even if it reads them through
            // the application context.
            override fun getApplicationContext() = this
            override fun getResources() = res
        })
    }

    @After
    fun stop() {
        backend.stop()
        Constants.init(RuntimeEnvironment.getApplication()) // process-wide: back to the app's own base URL for later tests
    }

    @Test
    fun allStationsAreLoaded() {
        assertEquals(listOf("Front Range News", "Front Range Classical", "Rocky Mountain PBS", "Mountain Jazz"), AndroidPullStationDao.getAllStations().map { it.name })
    }

    @Test
    fun stationProgramsAreKeptForTheSameRequest() {
        val today = Date()
        val programs = dao.getIndividualOnDemandPrograms(11, week, today, arrayOf(Codec.WAV), false)
        // The server fails only after the first fetch, so the next calls show what was kept from
        // it.
        backend.failWith(500)

        assertEquals(listOf(101, 102, 103), programs.map { it.id })
        // The same arguments with false return the very same list object without reaching the
        // failing server; true makes the call fail instead.
        assertSame(programs, dao.getIndividualOnDemandPrograms(11, week, today, arrayOf(Codec.WAV), false))
        assertThrows(RuntimeException::class.java) { dao.getIndividualOnDemandPrograms(11, week, today, arrayOf(Codec.WAV), true) }
    }

    @Test
    fun unknownStationFailsItsPrograms() {
        assertThrows(RuntimeException::class.java) {
            dao.getIndividualOnDemandPrograms(99, week, Date(), arrayOf(Codec.WAV), false)
        }
    }

    @Test
    fun serverErrorGivesNoStations() {
        backend.failWith(500)

        // A server error gives an empty station list, whereas an unknown station's programs throw.
        assertEquals(emptyList<Any>(), AndroidPullStationDao.getAllStations())
    }
}
