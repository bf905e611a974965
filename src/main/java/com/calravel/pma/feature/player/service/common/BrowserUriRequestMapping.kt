/*
 * Methods are matched by their MediaUri paths; the # segments fill the Int parameters left to
 * right, and T is out because items are only returned.
 */
package com.calravel.pma.feature.player.service.common

import com.calravel.pma.feature.player.service.dispatcher.MediaUri

/**
 * The browse tree under "pma://media.service/browser": lists of items for browsable ids and
 * Runnables that start playback for playable ids ("#" is an Int path segment).
 */
interface BrowserUriRequestMapping<out T> {

    @MediaUri("/empty")
    fun empty(): List<T>

    @MediaUri("/root")
    fun root(): List<T>

    @MediaUri("/root/live")
    fun live(): List<T>

    @MediaUri("/root/live/#")
    fun playStation(stationId: Int): Runnable

    @MediaUri("/root/ondemand")
    fun ondemand(): List<T>

    @MediaUri("/root/ondemand/#")
    fun programs(stationId: Int): List<T>

    @MediaUri("/root/ondemand/#/#")
    fun program(stationId: Int, programId: Int): List<T>

    /**
     * E.g. /root/ondemand/5/12/3 calls playSegment(5, 12, 3), one segment deeper than program(5,
     * 12).
     */
    @MediaUri("/root/ondemand/#/#/#")
    fun playSegment(stationId: Int, programId: Int, segmentId: Int): Runnable

    /**
     * The q query parameter supplies the search text.
     */
    @MediaUri("/search")
    fun playForSearch(@MediaUri.Query("q") q: String): Runnable
}
