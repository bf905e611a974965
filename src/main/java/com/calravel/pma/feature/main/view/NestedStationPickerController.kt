/*
 * Keeps a PagedTabsView and a StationGroup in step with the app-wide selected channel. Tab
 * positions index the group's first-level stations, while other stations map to their parent's
 * tab. Both paths end in select, which stores the id and then notifies the listener.
 */
package com.calravel.pma.feature.main.view

import com.calravel.model.entity.StationGroup
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.main.interactor.SelectedChannelIdRepo
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Connects the station tabs to a station group: the tabs show the first-level stations, and a
 * selected tab, or a station selected in code, becomes the selected channel and is reported to the
 * listener. The tab of the station at [selectedIndex] is selected at start without a report.
 */
class NestedStationPickerController(
    private val tabs: PagedTabsView,
    private val stationGroup: StationGroup,
    selectedIndex: Int,
) {

    fun interface OnStationSelectListener {
        fun onStationSelect(station: Station)
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface InjectionEntryPoint {
        fun injectChannelSelectionState(): SelectedChannelIdRepo
    }

    private var listener: OnStationSelectListener? = null

    /**
     * Resolved at construction through an entry point on the application context, so the repo
     * comes from the singleton component.
     */
    private val channelSelection: SelectedChannelIdRepo =
        EntryPoints.get(tabs.context.applicationContext, InjectionEntryPoint::class.java).injectChannelSelectionState()

    init {
        // selectedIndex is a child index, and the lookup turns it into its parent's tab. The tab
        // listener is set only afterwards, so this selection stores nothing.
        tabs.setCurrentItem(stationGroup.getParentIndexByChildIndex(selectedIndex))
        tabs.onTabSelectListener = PagedTabsView.OnTabSelectListener { position ->
            select(stationGroup.firstLevelStations[position])
        }
    }

    fun setListener(listener: OnStationSelectListener?) {
        this.listener = listener
    }

    /**
     * Selects the tab of the station (its parent's tab for a nested station) and reports the
     * station itself.
     */
    fun performSelectStation(station: Station) {
        val parentIndex = stationGroup.getParentIndexByChildIndex(stationGroup.getIndexById(station.id))
        // When the lookup gives -1 the tabs stay where they are, yet the station is still stored
        // and reported.
        if (parentIndex != -1) tabs.setCurrentItem(parentIndex)
        select(station)
    }

    private fun select(station: Station) {
        // Stored before the listener runs, so a listener that reads the repo sees the new id.
        channelSelection.selectedChannelId = station.id
        listener?.onStationSelect(station)
    }
}
