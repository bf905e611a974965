/*
 * Reads a station id from the fragment's arguments, looks up the station and its live layouts in
 * the app model, and shows them in a RecyclerView laid out by StationLayoutLayoutManager. Create
 * it with newInstance, because onViewCreated needs the id in the arguments.
 */
package com.calravel.pma.feature.main.view.live

import android.os.Bundle
import android.view.View
import com.calravel.App
import com.calravel.R
import com.calravel.commons.extension.androidx.viewbinding.viewBinding
import com.calravel.databinding.FragmentStationLayoutsBinding
import com.calravel.pma.common.rbm.entity.Station
import dagger.hilt.android.AndroidEntryPoint

/**
 * The live layouts of one station as a list of rows.
 */
@AndroidEntryPoint
class StationLayoutsFragment : Hilt_StationLayoutsFragment(R.layout.fragment_station_layouts) {

    private val vb by viewBinding(FragmentStationLayoutsBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = App.ctx().model()
        // requireArguments throws if there are no arguments, and checkNotNull throws if the model
        // has no station for the id. If the key is missing, getInt falls back to 0.
        val station = checkNotNull(model.getStation(requireArguments().getInt(KEY_STATION_ID)))
        val adapter = StationLayoutAdapter.forStationLayouts(station, model.getLiveStationLayouts(station))
        // The adapter observes the view's lifecycle rather than the fragment's, so a new adapter
        // follows each recreated view.
        viewLifecycleOwner.lifecycle.addObserver(adapter)
        vb.recyclerView.layoutManager = StationLayoutLayoutManager(view.context)
        vb.recyclerView.adapter = adapter
    }

    companion object {
        private const val KEY_STATION_ID = "stationId"

        /**
         * The only place that stores the station id under KEY_STATION_ID, which onViewCreated
         * reads back.
         */
        fun newInstance(station: Station): StationLayoutsFragment {
            return StationLayoutsFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_STATION_ID, station.id)
                }
            }
        }
    }
}
