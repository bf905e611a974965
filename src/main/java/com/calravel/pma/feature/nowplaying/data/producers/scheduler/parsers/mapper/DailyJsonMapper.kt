/*
 * Adapts ListJsonMapper to the Parser interface so the scheduler can treat JSON like any other
 * payload. parse only delegates, so any exception apply throws reaches the caller unchanged.
 */
package com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper

import com.annimon.stream.Stream
import com.calravel.pma.feature.nowplaying.data.SongInfo
import com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.Parser

/**
 * A day's schedule in JSON (an object or an array): one song per element of the list the map
 * points at.
 */
class DailyJsonMapper(map: MetadataMap) : Parser<Any?> {
    private val mapper = ListJsonMapper(map)

    override fun parse(data: Any?): Stream<SongInfo> = mapper.apply(data)
}
