/*
 * Adapts ListXmlMapper to the Parser interface for a parsed DOM Document. parse only delegates, so
 * exceptions from apply reach the caller unchanged, and the mapper is built once per instance.
 */
package com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper

import com.annimon.stream.Stream
import com.calravel.pma.feature.nowplaying.data.SongInfo
import com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.Parser
import org.w3c.dom.Document

/**
 * A day's schedule in XML: one song per element of the list the map points at.
 */
class DailyXmlMapper(map: MetadataMap) : Parser<Document> {
    private val mapper = ListXmlMapper(map)

    override fun parse(data: Document): Stream<SongInfo> = mapper.apply(data)
}
