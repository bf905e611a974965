/*
 * Starts a BackendStub on a free port and fetches two stations' now-playing feeds over Httpx. Each
 * body is parsed with NprComposerDataParser. Station 12's feed must yield exactly one song whose
 * artist is one of three known names, with a track and a collection name. Station 11's
 * program-only answer must yield none.
 */
package com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.npr

import com.calravel.commons.connection.http.Httpx
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class NprComposerDataParserTest {
    /**
     * Port 0 lets the stub pick a free port, which feed reads back through port().
     */
    private val backend = BackendStub.start(0)

    @After fun stop() = backend.stop()

    /**
     * Throws if the response has no body, failing the test before parsing.
     */
    private fun feed(station: Int) = Httpx.request("http://localhost:${backend.port()}/player/nowplaying/$station.json").execute().body!!.string()

    /** The stand-in's now-playing feed: a music station's song on now is parsed; a talk station's program-only answer gives no song. */
    @Test
    fun songOnNowIsParsedFromTheFeed() {
        val songs = NprComposerDataParser().parse(feed(12)).toList()
        assertEquals(1, songs.size)
        assertTrue(songs[0].artistName in listOf("Front Range Chamber Players", "Nora Vale", "The Basalt Quartet"))
        assertTrue(songs[0].trackName.isNotEmpty() && songs[0].collectionName.isNotEmpty())

        // count is taken directly on the parser's result, with no list built first.
        assertEquals(0, NprComposerDataParser().parse(feed(11)).count())
    }
}
