/*
 * Converts node text to and from a Joda DateTime with DateTime.parse and toString.
 */
package com.calravel.pma.common.rbm.data

import org.joda.time.DateTime

class DateTimeConverter : NodeValueConverter<DateTime>(
    valueOf = Companion::parseValue,
    asString = Companion::serialize
) {
    companion object {
        internal fun parseValue(value: String): DateTime? {
            return when {
                // Blank text means no value.
                value.isBlank() -> null
                else -> try {
                    DateTime.parse(value)
                } catch (t: Throwable) {
                    t.printStackTrace()
                    // Unparseable text becomes the epoch instant, not null, so callers still get a
                    // time.
                    DateTime(0L)
                }
            }
        }

        internal fun serialize(time: DateTime?): String {
            return time?.toString() ?: ""
        }
    }
}
