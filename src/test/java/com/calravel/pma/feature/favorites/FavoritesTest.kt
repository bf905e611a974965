package com.calravel.pma.feature.favorites

import androidx.lifecycle.ViewModelProvider
import com.calravel.App
import com.calravel.FromLauncher
import com.calravel.LiveTimers
import com.calravel.pma.feature.favorites.view.FavoriteSelectActivity
import com.calravel.pma.feature.main.presenter.OnDemandFragmentViewModel
import com.calravel.pma.feature.main.view.ondemand.OnDemandFragment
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
        val select = FromLauncher.follow(main, 100) as FavoriteSelectActivity

        // the station's on-demand programs, as the picker's list holds them; the user picks one
        val picker = select.supportFragmentManager.fragments.first { it is OnDemandFragment }
        val programs = ViewModelProvider(picker)[OnDemandFragmentViewModel::class.java].programs()
        for (i in 0 until 200) if (programs.value.isNullOrEmpty()) FromLauncher.idle() else break
        select.onProgramSelect(programs.value!!.first { it.title == "Front Range Morning" }, station)
        FromLauncher.follow(select, 40)
        assertEquals(listOf("Front Range Morning"), model.getFavoriteManger(station).favorites.map { it.title })

        // the list without it is stored
        select.onListChanged(emptyList())
        assertTrue(model.getFavoriteManger(station).favorites.isEmpty())
    }
}
