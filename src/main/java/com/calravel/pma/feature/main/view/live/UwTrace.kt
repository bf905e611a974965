/*
 * Writes verbose log traces of underwriting banner events. The three traceUw overloads build a
 * UwTrace from a web view, from a holder, or from explicit values. The first two read private
 * fields through reflection getters that find properties by name. Each overload ends in logv,
 * which writes under the tag "UwTrace". The timestamp is taken when each trace is built.
 */
package com.calravel.pma.feature.main.view.live

import com.calravel.commons.recyclerview.lifecycle.ui.ScrollContext
import com.calravel.commons.recyclerview.lifecycle.ui.getDebugString
import com.calravel.pma.common.rbm.entity.Underwriting

import kotlin.time.Clock
import android.util.Log
import com.calravel.pma.common.kotlin.compose
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.main.logic.AdPlacementMetrics
import com.calravel.pma.feature.main.pres.DebugScrollContextHolder
import com.calravel.pma.feature.main.pres.UnderwritingBannerViewData
import com.calravel.pma.feature.main.view.UnderwritingWebView
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible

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
     * toString leaves out the null fields, so traces stay short.
     */
    override fun toString(): String {
        val args = ArrayList<String>()
        args += "event='$event'"
        if (slot != null) args += "slot=$slot"
        if(underwriting != null) args+="underwriting=${underwriting.debugString}"
        if (viewId != null) args += "viewId=$viewId"
        if (scrollState != null) args +="scrollState='${scrollState.getDebugString()}'" 
        args += "ts=$ts"
        return "UwTrace(${args.joinToString(", ")})"
    }


}

private const val TAG = "UwTrace"

// Reads a (possibly private) member property of T by name via reflection.
@Suppress("UNCHECKED_CAST")
inline fun <reified T : Any, R> privatePropGetter(propertyName: String): (T) -> R {
  // first throws NoSuchElementException if no property has that name. The cast is unchecked, so a
  // wrong R shows up only where the value is used. isAccessible lets private properties be read.
  return (T::class.memberProperties.first { it.name == propertyName } as KProperty1<T, R>).apply {
    isAccessible = true
  }::get
}

/**
 * These getters look up fields by name when the file's top-level values are first initialised.
 * Renaming those fields breaks tracing at runtime, not at compile time.
 */
private val adPlacementMetrics: (UnderwritingWebView) -> AdPlacementMetrics? = privatePropGetter("adPlacementMetrics")
private val underwriting: (UnderwritingWebView) -> Underwriting? = privatePropGetter("underwriting")
/**
 * compose joins the station getter with a lambda that turns the station's id into a string.
 */
private val uwHolderStation: (UnderwritingHolder) -> String =
  compose({ station: Station -> station.id.toString() }, privatePropGetter<UnderwritingHolder, Station>("station"))
private val uwBannerViewData: (UnderwritingHolder) -> UnderwritingBannerViewData = privatePropGetter("underwritingBannerViewData")

val Underwriting.debugString: String
  get() = "Underwriting(id=$underwritingId, title=$campaignName)"

fun traceUw(underwritingWebView: UnderwritingWebView, event: String) {
  // Both the placement metrics and selectedAd must be set, or the !! throws. The parent view's
  // hash code serves as the view id.
  logv(UwTrace(
    event,
    adPlacementMetrics(underwritingWebView)!!.placement.toString(),
    underwriting(underwritingWebView),
    underwritingWebView.selectedAd!!.extras().stationId.toString(),
    underwritingWebView.parent.hashCode(),
    DebugScrollContextHolder.scrollContext))
}

/**
 * This must be called after onBind, since it reads the holder's stored banner data. The itemView
 * hash identifies the holder.
 */
internal fun traceUw(underwritingHolder: UnderwritingHolder, event: String) {
  logv(UwTrace(
    event,
    uwBannerViewData(underwritingHolder).adPlacementMetrics.placement.toString(),
    null,
    uwHolderStation(underwritingHolder),
    underwritingHolder.itemView.hashCode(),
    DebugScrollContextHolder.scrollContext))
}

/**
 * A trace built from explicit values has no slot and no view id.
 */
fun traceUw(event: String, underwriting: Underwriting?, stationId: Int) {
  logv(UwTrace(
    event,
    null,
    underwriting,
    stationId.toString(),
    null,
    DebugScrollContextHolder.scrollContext))
}

fun logv(uwTrace: UwTrace) {
  Log.v(TAG, uwTrace.toString())
}
