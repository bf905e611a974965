/*
 * Declares the contract the JSON, XML and snapshot mappers implement: one payload in, a stream of
 * songs out.
 */
package com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers

import com.annimon.stream.Stream
import com.calravel.pma.feature.nowplaying.data.SongInfo

/**
 * Reads the songs out of one now-playing payload.
 */
interface Parser<T> {
    fun parse(data: T): Stream<SongInfo>
}
