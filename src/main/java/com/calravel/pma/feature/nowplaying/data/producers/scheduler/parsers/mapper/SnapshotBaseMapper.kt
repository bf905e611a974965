/*
 * Serves payloads that describe only the current song. Subclasses implement findValue for their
 * format, and buildSnapshot resolves every mapped path, then formats each field template with the
 * resolved values as positional arguments. Both apply and parse return a stream holding that one
 * song.
 */
package com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper

import com.annimon.stream.Stream
import com.calravel.pma.feature.nowplaying.data.SongInfo
import com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.Parser
import com.calravel.pma.feature.nowplaying.entity.SongInfoMapper

/**
 * Builds one song from one document: each path of the map is looked up (missing gives ""), then
 * every field template is filled with those values.
 */
abstract class SnapshotBaseMapper<T>(map: MetadataMap) : BaseMapper<T>(map), Parser<T> {

    abstract fun findValue(data: T, path: List<String>): String?

    fun buildSnapshot(data: T): SongInfo {
        // Values keep the order of metadataMap.paths, so templates refer to them by position. With
        // paths [track.title, track.artist], template "%2$s - %1$s" and values ["Song", "Band"],
        // the result is "Band - Song".
        val values: Array<Any> = metadataMap.paths
            .map { findValue(data, pathSplitter.splitToList(it)) ?: "" }
            .toTypedArray()
        // A template that asks for more arguments than there are paths, or one that is malformed,
        // makes String.format throw.
        val fields = metadataMap.fields.mapValues { (_, template) -> String.format(template, *values) }
        return SongInfoMapper.createSongInfo(fields)
    }

    override fun apply(parsedDoc: T): Stream<SongInfo> = Stream.of(buildSnapshot(parsedDoc))

    override fun parse(data: T): Stream<SongInfo> = apply(data)
}
