/*
 * Checks whether an underwriting's campaign window is open, and formats an underwriting's id,
 * campaign name and frequency as text, or returns null when there is none.
 */
@file:JvmName("UnderwritingManagerHelperKt")

package com.calravel.component

import com.calravel.pma.common.rbm.entity.Underwriting

fun Underwriting.isActive(): Boolean {
    val currentTimeMillis = System.currentTimeMillis()

    val startCampaignDate = startCampaignDate?.millis ?: 0L
    val endCampaignDate = endCampaignDate?.millis ?: 0L

    // A missing or zero date means that side is unbounded, and both bounds are exclusive, so with
    // start 1000 and a current time of 1000 the underwriting is inactive.
    return (startCampaignDate == 0L || currentTimeMillis > startCampaignDate) &&
            (endCampaignDate == 0L || currentTimeMillis < endCampaignDate)
}

private fun getDebugString(underwriting: Underwriting?): String? =
    if (underwriting != null)
        String.format(
            "Underwriting(id=%s, name=%s, weight=%s)",
            underwriting.underwritingId,
            underwriting.campaignName,
            underwriting.frequency
        ) else null
