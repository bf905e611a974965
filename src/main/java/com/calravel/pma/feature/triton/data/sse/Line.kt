/*
 * Splits one raw stream line into a field name and a value. An empty line maps to the shared BLANK
 * instance, which Buffer checks by identity.
 */
package com.calravel.pma.feature.triton.data.sse

/**
 * A single field line of the event stream.
 */
class Line private constructor(val field: String, val value: String) {

    companion object {
        private const val TAG = "Sse.Line"
        const val FIELD_ID = "id"
        const val FIELD_RETRY = "retry"
        const val FIELD_EVENT = "event"
        const val FIELD_DATA = "data"
        private const val COLON = ':'
        private const val SPACE = ' '
        @JvmField
        val BLANK = Line("", "")

        fun parse(line: String): Line {
            if (line.isEmpty()) {
                return BLANK
            }
            // Only the first colon splits: "data: a:b" gives field "data" and value "a:b". A line
            // with no colon becomes a field with an empty value. A line that starts with a colon
            // gets an empty field, which Buffer ignores.
            val colon = line.indexOf(COLON)
            val hasColon = colon != -1
            val field = if (hasColon) line.substring(0, colon) else line
            val data = if (hasColon) removeSpaceAtBeginning(line.substring(colon + 1)) else ""
            return Line(field, data)
        }

        /**
         * Strips every leading space, not just one: "data:   x" gives "x".
         */
        private fun removeSpaceAtBeginning(str: String): String {
            var pos = 0
            while (pos < str.length && str[pos] == SPACE) {
                pos++
            }
            return str.substring(pos)
        }
    }
}
