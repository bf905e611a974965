package com.calravel.pma.feature.floridachannelschedule.data

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Parses the schedule JSON into a [Response], ignoring unknown keys.
 */
internal class Parser {
    /**
     * Unknown keys are ignored so extra feed fields do not fail the whole parse.
     */
    private val parser = Json { ignoreUnknownKeys = true }

    /**
     * Malformed JSON or missing required fields throw instead of returning a partial result.
     */
    fun parse(string: String): Response {
        return parser.decodeFromString(string)
    }
}
