/*
 * Holds a membership record and decides whether it grants access right now. The companion supplies
 * a placeholder record that never passes that check.
 */
package com.calravel.pma.feature.pbs.passport.entity

import java.time.ZonedDateTime

data class MembershipInfo(
    val status: String,
    val startDate: ZonedDateTime,
    val gracePeriod: ZonedDateTime,
    val expireDate: ZonedDateTime,
    val pid: String?,
) {

    fun hasAccess(): Boolean {
        val now = ZonedDateTime.now()
        // Access needs the exact status "On" and the current time strictly between startDate and
        // gracePeriod. expireDate plays no part in it.
        return status == STATUS_ON && startDate.isBefore(now) && gracePeriod.isAfter(now)
    }

    companion object {
        private val PAST_DATE = ZonedDateTime.now().minusYears(100)
        internal fun expiredAndDisabled() = MembershipInfo("off",
            PAST_DATE,
            PAST_DATE,
            PAST_DATE,
            null)

        const val STATUS_ON = "On"
    }
}
