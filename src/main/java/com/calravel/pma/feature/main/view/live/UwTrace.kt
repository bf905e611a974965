package com.calravel.pma.feature.main.view.live

import com.calravel.commons.recyclerview.lifecycle.ui.ScrollContext
import com.calravel.commons.recyclerview.lifecycle.ui.getDebugString
import com.calravel.pma.common.rbm.entity.Underwriting

import kotlin.time.Clock

/**
 * ts defaults to the creation time in epoch milliseconds, so a trace records when its event was
 * built unless given explicitly.
 */
data class UwTrace(
    val event: String,
    val slot: String?,
    val underwriting: Underwriting?,
    val channelId: String?,
    val viewId: Int?,
    val scrollState: ScrollContext?,
    val ts: Long = Clock.System.now().toEpochMilliseconds()
) {
    /**
     * Null fields are left out to keep log lines short; channelId is never printed, even when it
     * is set.
     */
    override fun toString(): String {
        val args = ArrayList<String>()
        args += "event='$event'"
        if (slot != null) args += "slot=$slot"
        if(underwriting != null) args+="underwriting=${underwriting.getDebugString()}"
        if (viewId != null) args += "viewId=$viewId"
        if (scrollState != null) args +="scrollState='${scrollState.getDebugString()}'" 
        args += "ts=$ts"
        return "UwTrace(${args.joinToString(", ")})"
    }


}
