/*
 * Carries a station id and name inside a Bundle, so the values travel wherever that Bundle goes.
 * Each property reads and writes the wrapped Bundle through the delegate extension, with 0 and the
 * empty string given as defaults.
 */
package com.calravel.pma.feature.main.view.ondemand

import android.os.Bundle
import com.calravel.commons.extension.android.os.delegate
import com.calravel.pma.common.rbm.entity.Station

class ProgramScreenMetricsBundle(val bundle: Bundle = Bundle()) {

    var stationId: Int by bundle.delegate(0)
    var stationName: String by bundle.delegate("")

    companion object {
        @JvmStatic
        fun create(stationId: Int, stationName: String): ProgramScreenMetricsBundle {
            // Both factories start from a fresh Bundle and set the same two keys, so create and
            // from only differ in their source.
            return ProgramScreenMetricsBundle().also {
                it.stationId = stationId
                it.stationName = stationName
            }
        }

        internal fun from(station: Station): ProgramScreenMetricsBundle {
            return ProgramScreenMetricsBundle().also {
                it.stationId = station.id
                it.stationName = station.name
            }
        }
    }
}
