/*
 * Converts between ProgramGroupingStyle and its lowercase XML text.
 */
package com.calravel.pma.common.rbm.data

import com.calravel.pma.common.rbm.entity.Program.ProgramGroupingStyle

fun String.toProgramGroupingStyleOrNull(): ProgramGroupingStyle? {
    // Lower-casing first means "Week" and "WEEK" both give WEEK; any other text gives null.
    return when (this.lowercase()) {
        "day" -> ProgramGroupingStyle.DAY
        "week" -> ProgramGroupingStyle.WEEK
        "month" -> ProgramGroupingStyle.MONTH
        "separate" -> ProgramGroupingStyle.SEPARATE
        "year" -> ProgramGroupingStyle.YEAR
        else -> null
    }
}

fun ProgramGroupingStyle.toXmlValue(): String {
    // Round-trips with the parser above, so WEEK is written as "week".
    return this.name.lowercase()
}
