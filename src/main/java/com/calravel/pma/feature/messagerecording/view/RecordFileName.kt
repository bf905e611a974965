/*
 * Builds record file names from free text and a timestamp.
 */
package com.calravel.pma.feature.messagerecording.view

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

private val RECORD_TIME_FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")

/**
 * A file name (without extension) made of this text and the time: characters that file names
 * can't hold become underscores and the text is cut to 40 characters.
 */
fun String.adjustRecordFileName(time: LocalDateTime): String {
    // Runs of other characters become one underscore, edge underscores go, and an empty result
    // falls back to record; "My voice!" becomes My_voice.
    val stem = replace(Regex("[^A-Za-z0-9._-]+"), "_").trim('_').take(40).ifEmpty { "record" }
    // Seconds precision, so two records from the same text in the same second get the same name.
    return stem + "_" + time.format(RECORD_TIME_FORMAT)
}
