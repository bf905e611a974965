package com.calravel.pma.feature.player.pres

public enum class ChainFormatter(
    private val size: Int,
    private val format: String,
    private val separator: String
) {
    SEC(60, "%02d", ""),
    MIN(60, "%02d", ":"), // 00:28:35
    HOUR(24, "%02d", ":"),
    DAY(1, "%dd", "\n");

    /**
     * Builds units from the lowest up to this one, prepending each. Example: DAY.chainFormat(1715,
     * MIN) gives "28:35"; 90061 gives "1d\n01:01:01".
     */
    fun chainFormat(seconds: Int, minReqTimeUnit: ChainFormatter): String {
        var result = ""
        val builder = StringBuilder("")
        val currentTimeUnit = ordinal
        val minTimeUnit = minReqTimeUnit.ordinal
        // Works on the magnitude; the sign is added back at the end.
        var remainder = Math.abs(seconds)
        //scan all units from LOW to current:
        for (i in 0..<currentTimeUnit) {
            //stop chain if no remainder and min_unit < current index
            if (remainder <= 0 && i > minTimeUnit) break
            val tUnit = values()[i]
            var timeComponent = remainder
            // Units of size 1 keep the whole remainder.
            if (tUnit.size > 1) { //no need apply mod for lower time unit
                timeComponent %= tUnit.size
            }
            val nextTimeUnit = tUnit.format + tUnit.separator
            val next = String.format(nextTimeUnit, timeComponent)
            builder.insert(0, next)
            remainder /= tUnit.size
        }
        // Whatever is left over is shown in this unit with no modulo, so hours beyond 23 only
        // happen when this is called on HOUR.
        if (remainder > 0) { //either single time unit or chain for bigger TU
            result = if ((builder.length == 0)) "" else separator
            result = String.format(format + result, remainder)
            builder.insert(0, result)
        } else if (minTimeUnit >= currentTimeUnit) {
            //single time unit
            result = String.format(format + separator, remainder)
            builder.insert(0, result)
        }
        if (seconds < 0) builder.insert(0, "-") //minus if negative value
        return builder.toString()
    }

    companion object {
        /**
         * Always shows at least minutes and seconds, and adds hours and days only when needed.
         */
        fun format(sec: Int): String {
            return DAY
                .chainFormat(sec, MIN)
        }
    }
}
