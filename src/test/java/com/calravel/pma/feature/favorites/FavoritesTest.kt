/*
 * Starts the app, opens the favorites picker for station 11 of the loaded group, taps a program
 * row and checks the station's favorites manager. A second step hands the picker an empty list.
 */
package com.calravel.pma.feature.favorites

import android.widget.ListView
import com.calravel.App
import com.calravel.FromLauncher
import com.calravel.LiveTimers
import com.calravel.R
import com.calravel.pma.feature.favorites.view.FavoriteSelectActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavoritesTest {

    private var main: android.app.Activity? = null

    @After
    fun stop() {
        LiveTimers.cancel(main)
        FromLauncher.stop()
    }

    @Test
    fun programsAreAddedToAndRemovedFromTheStationsFavorites() {
        val main = FromLauncher.start()
        this.main = main
        val model = (main.application as App).model()
        val station = model.stationGroup!!.getById(11)
        FavoriteSelectActivity.start(main, station)
        // The cast fails the test unless follow ends on the picker.
        val select = FromLauncher.follow(main, 100) as FavoriteSelectActivity

        // the station's on-demand programs, as the picker's list lays them out on screen; the user taps one
        var list = select.findViewById<ListView>(R.id.list)
        // Idles up to 200 times until at least two rows are laid out, looking the list up again
        // each round because it may not exist at first.
        for (i in 0 until 200) if ((list?.childCount ?: 0) < 2) { FromLauncher.idle(); list = select.findViewById(R.id.list) } else break
        val row = (0 until list!!.childCount).map { list.getChildAt(it) }.first { FromLauncher.texts(it).contains("Front Range Morning") }
        // The position comes from the row view itself, so it matches whatever the list shows.
        list.performItemClick(row, list.getPositionForView(row), 0)
        FromLauncher.follow(select, 40)
        assertEquals(listOf("Front Range Morning"), model.getFavoriteManager(station).favorites.map { it.title })

        // the list without it is stored
        select.onListChanged(emptyList())
        assertTrue(model.getFavoriteManager(station).favorites.isEmpty())
    }
}
