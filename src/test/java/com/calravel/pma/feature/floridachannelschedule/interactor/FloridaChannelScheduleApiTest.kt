package com.calravel.pma.feature.floridachannelschedule.interactor

import com.calravel.commons.connection.http.Httpx
import com.calravel.pma.core.network.Network
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendStub
import java.time.ZonedDateTime

/** The Florida Channel schedule feed (thefloridachannel.org, answered by the stand-in) mapped to schedule entries. */
@RunWith(RobolectricTestRunner::class)
class FloridaChannelScheduleApiTest {

    private lateinit var proxy: BackendStub

    @Before
    fun start() {
        proxy = BackendStub.proxy(18407)
    }

    @After
    fun stop() = proxy.stop()

    @Test
    fun scheduleEntriesShowTheAiringInEasternTime() {
        // as ModelImpl makes it for a layout of direct feed type floridaChannelSchedule
        val api = FloridaChannelScheduleApi(Network(Httpx.getClient())) { it }

        val entries = api.load("https://thefloridachannel.org/schedule.json?date=2026-07-01")

        assertEquals(6, entries.size)
        val senate = entries[0]
        assertEquals("Florida Senate Session", senate.title)
        assertEquals(ZonedDateTime.parse("2026-07-01T13:00:00Z"), senate.start)
        assertEquals("<em>Florida Channel TV</em><br><b>Airing:</b><br>Wed Jul 01 2026 9:00 AM to<br>Wed Jul 01 2026 11:00 AM", senate.description)
        assertEquals("https://thefloridachannel.org/videos/7-1-26-florida-senate-session/", senate.sourceUrl)
        assertEquals("http://thefloridachannel.org", senate.url)
        // a floor session that runs until it adjourns: no end
        val house = entries.single { it.title == "Florida House Floor Session" }
        assertEquals(null, house.end)
        assertEquals(true, house.description.endsWith("1:30 PM to<br>TBA"))
        assertEquals(true, house.notes.startsWith(house.description + "<br><br>LIVE STREAMS"))
        assertEquals("Florida Channel Live Streams", entries.last().description.substringAfter("<em>").substringBefore("</em>"))
    }
}
