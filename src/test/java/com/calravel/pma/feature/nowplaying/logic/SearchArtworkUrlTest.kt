/*
 * Launches the app so a primary station is loaded, then calls searchForImage for a song the search
 * knows and one it does not. The known song gets the 500x500 search artwork. The unknown one falls
 * back to the art of the program currently on air, whose address is built from that program's
 * title.
 */
package com.calravel.pma.feature.nowplaying.logic

import com.calravel.App
import com.calravel.FromLauncher
import com.calravel.pma.feature.nowplaying.data.SongInfo
import com.calravel.pma.feature.nowplaying.entity.NowPlayingService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SearchArtworkUrlTest {
    @After fun tearDown() = FromLauncher.stop()

    /** A song the search knows gets the search's large artwork; one it does not know falls back to the program's or channel's art. */
    @Test
    fun artworkSearchFallsBackWhenNothingIsFound() {
        FromLauncher.start()
        val app = RuntimeEnvironment.getApplication() as App
        // The primary station exists only once the launched app has loaded its model.
        val station = app.model().primaryStation!!

        val known = searchForImage(SongInfo(artistName = "Nora Vale", trackName = "Aspen Leaves"), station)
        assertEquals("https://station.media-assets.example/player/art/timberline/500x500bb.png", known.thumbnailUrl)

        val unknown = searchForImage(SongInfo(artistName = "The Basalt Quartet", trackName = "Switchback"), station)
        // the logo of the program on air (its slug is the program's title)
        val onAir = NowPlayingService.loadCurrentProgram(station)!!
        // The slug lowercases the title and turns only spaces into dashes, so "Evening Jazz" gives
        // evening-jazz/600x600bb.png; other punctuation stays as it is.
        assertEquals("https://station.media-assets.example/player/art/" + onAir.title!!.lowercase().replace(' ', '-') + "/600x600bb.png", unknown.thumbnailUrl)
    }
}
