/*
 * Models the two kinds of piece a template splits into; being sealed, a when over them can be
 * exhaustive.
 */
package com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper

sealed class MappingToken {
    /** Text kept as it is. */
    data class StringLiteral(val value: String) : MappingToken()

    /** The path inside ${...}. */
    data class TemplateExpression(val value: String) : MappingToken()
}
