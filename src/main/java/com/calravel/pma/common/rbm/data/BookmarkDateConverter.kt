/*
 * Reads and writes bookmark dates with the format from TimeUtils.getHttpDateFormat, first
 * rewriting a trailing Z or colon-separated zone so that format can parse it.
 */
package com.calravel.pma.common.rbm.data

import com.calravel.rbm.impl.TimeUtils
import java.text.ParseException
import java.util.Date

class BookmarkDateConverter : NodeValueConverter<Date>(
    valueOf = String::toDateOrNull,
    asString = TimeUtils::getHttpDate
)

private fun String.toDateOrNull(): Date? {
    return try {
        if (isEmpty()){
            null
        } else {
            val normalized = normalizeDateStringForOlderApi(this)
            TimeUtils.getHttpDateFormat().parse(normalized)
        }
    } catch (pe: ParseException) {
        pe.printStackTrace()
        null
    }
}

/**
 * Needs non-empty input, since last() throws on an empty string; toDateOrNull checks for this
 * first.
 */
fun normalizeDateStringForOlderApi(date: String) : String {
    //Converts a trailing "Z" or "+hh:mm" timezone into the 5-char form e.g. "+0000"
    return if (date.last() == 'Z') {
        return date.dropLast(1) + "+0000"
    } else date.replace("([+-]\\d{2}):(\\d{2})$".toRegex(), replacement = "$1$2")
}
