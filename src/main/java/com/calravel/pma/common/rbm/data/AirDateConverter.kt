/*
 * Parses text as air-format Dates, falling back to the epoch when parsing fails; Dates are written
 * with toString().
 */
package com.calravel.pma.common.rbm.data

import com.calravel.rbm.impl.TimeUtils
import java.util.Date

class AirDateConverter : NodeValueConverter<Date>(
        read@ { runCatching { TimeUtils.getAirDateFormat().parse(it) }.getOrElse { Date(0) } },
        write@ { it.toString() }
)
