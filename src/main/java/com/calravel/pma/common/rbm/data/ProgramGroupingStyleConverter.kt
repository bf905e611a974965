/*
 * Two-way converter for ProgramGroupingStyle that reads text without regard to case and writes
 * lowercase names.
 */
package com.calravel.pma.common.rbm.data

import com.calravel.pma.common.rbm.entity.Program.ProgramGroupingStyle

class ProgramGroupingStyleConverter : NodeValueConverter<ProgramGroupingStyle>(
    ProgramGroupingStyleConverter::parse,
    ProgramGroupingStyle::toXmlValue
) {
    companion object {
        val DEFAULT = ProgramGroupingStyle.SEPARATE

        @JvmStatic
        fun parse(name: String): ProgramGroupingStyle {
            // Unknown or empty text falls back to SEPARATE instead of null.
            return name.toProgramGroupingStyleOrNull() ?: DEFAULT
        }
    }
}
