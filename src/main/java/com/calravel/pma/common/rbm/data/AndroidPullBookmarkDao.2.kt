package com.calravel.pma.common.rbm.data

import com.calravel.rbm.impl.TimeUtils
import java.util.Date

/**
 * Builds the request body for a bookmark at a point in time on a station; the time uses the same
 * HTTP date format that BookmarkDateConverter parses.
 */
fun createBookmarkByTimeXml(rating: Int, stationId: Int, date: Date): String {
    return """
    |<?xml version="1.0" encoding="UTF-8"?>
    |<bookmark>
    |    <rating type="integer">$rating</rating>
    |    <station-id type="integer">$stationId</station-id>
    |    <time type="datetime">${TimeUtils.getHttpDate(date)}</time>
    |</bookmark>""".trimMargin()
}
/**
 * Builds a manual bookmark tied to a program segment rather than a station time.
 */
fun createBookmarkByProgramAndSegmentXml(rating: Int, programId: Int, segmentId: Int): String {
    return """
    |<?xml version="1.0" encoding="UTF-8"?>
    |<bookmark>
    |    <rating type="integer">$rating</rating>
    |    <program-id type="integer">$programId</program-id>
    |    <segment-id type="integer">$segmentId</segment-id>
    |    <manual type="boolean">true</manual>
    |</bookmark>""".trimMargin()
}
/**
 * Only the guid is escaped because it is the one free-text value; the Int fields cannot contain
 * XML special characters.
 */
fun createBookmarkByStationIdAndGuidXml(stationId: Int, guid: String): String {
    return """
    |<?xml version='1.0' encoding='UTF-8'?>
    |<bookmark>
    |    <rating type='integer'>0</rating>
    |    <station-id type='integer'>$stationId</station-id>
    |    <news-feed-guid>${guid.escapeXml()}</news-feed-guid>
    |    <manual type='boolean'>true</manual>
    |</bookmark>""".trimMargin()
}

// Escapes XML special characters so the value can be embedded as element text
private fun String.escapeXml(): String = this
    .replace("&", "&amp;")
    .replace("<", "&lt;")
    .replace(">", "&gt;")
    .replace("'", "&apos;")
    .replace("\"", "&quot;")
