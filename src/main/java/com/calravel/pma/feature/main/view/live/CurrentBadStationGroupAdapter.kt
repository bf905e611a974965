/*
 * Turns each station of a StationGroup into the Fragment that displays it. getView first
 * classifies the station at a position with getStationViewType, then passes that type to
 * createView, which builds the matching fragment. Both steps look the station up again by
 * position, so the group must not change between them.
 */
package com.calravel.pma.feature.main.view.live

import android.content.Context
import androidx.fragment.app.Fragment
import com.calravel.model.entity.StationGroup
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.main.interactor.DisplayFullWebViewUseCase
import com.calravel.pma.feature.main.presenter.LiveFragmentViewModel
import com.calravel.pma.feature.main.view.NewsRiverPageFragment
import com.calravel.pma.feature.pbs.tvss.ui.grid.PbsScheduleGridStationFragment

class CurrentBadStationGroupAdapter(
    private val context: Context,
    private val stationGroup: StationGroup
) {
    public enum class StationViewType {
        LIST_OF_LAYOUTS, SINGLE_PBS_SCHEDULE_GRID, NEWS_RIVER, FULL_WEB_VIEW
    }

    /**
     * Delegates straight to the StationGroup indexing operator and is called once for
     * classification and once for creation on every getView.
     */
    fun getItem(position: Int): Station {
        return stationGroup[position]
    }

    fun getView(position: Int): Fragment {
        val viewType = getStationViewType(position)
        return createView(viewType, position)
    }

    /**
     * A station with no layouts returns LIST_OF_LAYOUTS at once. Otherwise a grid schedule wins
     * over a full web view, so a station with both gets SINGLE_PBS_SCHEDULE_GRID, and one with
     * neither keeps LIST_OF_LAYOUTS.
     */
    fun getStationViewType(position: Int): StationViewType {
        var viewType = StationViewType.LIST_OF_LAYOUTS
        val station = getItem(position)
        if (station.stationLayouts.isEmpty()) return viewType
        // containsGridSchedule and containsFullWebView are extensions brought into scope by the
        // with receivers.
        if (with(LiveFragmentViewModel) { station.containsGridSchedule() }) {
            viewType = StationViewType.SINGLE_PBS_SCHEDULE_GRID
        } else if (with(DisplayFullWebViewUseCase) { station.containsFullWebView() }) {
            viewType = StationViewType.FULL_WEB_VIEW
        }

        return viewType
    }

    private fun createView(stationViewType: StationViewType, position: Int): Fragment {
        val station = getItem(position)
        return when (stationViewType) {
            StationViewType.LIST_OF_LAYOUTS -> {
                StationLayoutsFragment.newInstance(station)
            }
            StationViewType.SINGLE_PBS_SCHEDULE_GRID -> {
                PbsScheduleGridStationFragment(station)
            }
            StationViewType.NEWS_RIVER -> {
                NewsRiverPageFragment.newInstance(station)
            }
            StationViewType.FULL_WEB_VIEW -> {
                // Unlike the other branches, this fragment receives only the station id, not the
                // Station.
                FullWebViewPageFragment.newInstance(station.id)
            }
        }
    }
}
