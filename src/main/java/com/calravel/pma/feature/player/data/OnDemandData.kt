/*
 * Wraps on-demand overviews keyed by station id and resolves stations, programs and segments by
 * id, each lookup walking down from station to program to segment; an unknown id at any level
 * throws NoSuchElementException.
 */
package com.calravel.pma.feature.player.data

import com.calravel.pma.StationService
import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.rbm.api.OnDemandOverview

class OnDemandData(val data: Map<Int, Pair<Station, OnDemandOverview>>) {

    /**
     * Built once on first access; the order comes from StationService's hierarchy sort.
     */
    val stations: List<Station> by lazy { StationService.sortStationByHierarchy(data.values.map { it.first }) }

    fun station(stationId: Int): Station = data.getValue(stationId).first

    /**
     * Re-sorted on every call: highest displayOrder first, ties by title ignoring case with null
     * as empty, e.g. order 2 before 1, then "abc" before "Bcd".
     */
    fun programs(stationId: Int): List<Program> = data.getValue(stationId).second.programs().sortedWith(
        compareByDescending<Program> { it.displayOrder }
            .thenBy { ((it.title ?: "")).uppercase() }
    )

    /**
     * Each nested lookup calls programs again, so the sort is repeated per call.
     */
    fun program(stationId: Int, programId: Int): Program = programs(stationId).getById(programId)

    fun segments(stationId: Int, programId: Int): List<Segment> = program(stationId, programId).getSegments()

    fun segment(stationId: Int, programId: Int, segmentId: Int): Segment = segments(stationId, programId).getById(segmentId)
}
