package com.calravel.pma.feature.player.data

import com.calravel.pma.common.kotlin.compose
import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import java.util.NoSuchElementException

/**
 * Returns the first element with a matching id, so with duplicate ids later ones are never
 * reached.
 */
fun Iterable<Station>.getById(id: Int): Station {
    for (element in this) if (element.id == id) return element
    throw NoSuchElementException("Collection contains no element matching the predicate.")
}

fun Iterable<Program>.getById(id: Int): Program {
    for (element in this) if (element.id == id) return element
    throw NoSuchElementException("Collection contains no element matching the predicate.")
}

fun Iterable<Segment>.getById(id: Int): Segment {
    for (element in this) if (element.id == id) return element
    throw NoSuchElementException("Collection contains no element matching the predicate.")
}

/**
 * Searches in hierarchy order and returns the first match. A null or empty query matches every
 * station, because every string contains "".
 */
fun OnDemandData.searchForStation(q: String?): Station? = stations.firstOrNull { it.contains(q) }

/**
 * Walks stations in hierarchy order, then each station's programs in sorted order, so the first
 * hit follows that ranking.
 */
fun OnDemandData.searchForProgram(q: String?): Pair<Station, Program>? = stations.flatMap { s -> programs(s.id).map { s to it } }.firstOrNull { it.second.contains(q) }

/**
 * Builds every station, program and segment triple before testing any of them.
 */
fun OnDemandData.searchForSegment(q: String?): Triple<Station, Program, Segment>? = stations.flatMap { s ->
    programs(s.id).flatMap { p ->
        segments(s.id, p.id).map { Triple(s, p, it) }
    }
}.firstOrNull { it.third.contains(q) }

private fun Segment.contains(query: String?) = doStringAnalysis(
    query,
    this,
    Segment::title,
    Segment::shortDescription,
    Segment::segmentDescription
)

private fun Station.contains(query: String?) = doStringAnalysis(query, this, Station::name)

private fun Program.contains(query: String?) = doStringAnalysis(query, this, Program::title)

// True if any of the picked properties, normalized, contains the normalized query
private fun <T> doStringAnalysis(q: String?, obj: T, vararg pickers: (T) -> String?): Boolean {
    // Both sides are lowercased and null becomes "", so "Jazz" matches a query of "AZ".
    val s = normalize(q)
    return getAnalysisDoer(
        pickers.map { compose(::normalize, it) },
        { prop: String, s: String -> prop.contains(s) },
        { it.contains(true) }
    )
        .invoke(obj, s)
}

// T is type of data
// P is type of a projected property of the data
// S is type of analysis parameter e.g. a string
// A is type of a single analysis result e.g. Boolean
// C is type of processed results e.g. Boolean from List<Boolean>
private fun <T, P, S, A, C> getAnalysisDoer(
    projections: List<(T) -> P>,
    analysisFun: (P, S) -> A,
    resultProcessor: (List<A>) -> C
): (T, S) -> C {
    // Every projection is evaluated with no short-circuit, and the results are then handed to
    // resultProcessor.
    return { data, analysisParameter -> resultProcessor(projections.map { analysisFun(it(data), analysisParameter) }) }
}

private fun normalize(s: String?) = (s ?: "").lowercase()
