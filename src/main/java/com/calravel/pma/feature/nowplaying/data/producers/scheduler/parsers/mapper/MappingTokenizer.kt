/*
 * Declares the step that turns a template string into the MappingToken values.
 */
package com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper

/**
 * Splits a mapping template into literals and ${...} expressions.
 */
interface MappingTokenizer {
    fun parse(input: String): List<MappingToken>
}
