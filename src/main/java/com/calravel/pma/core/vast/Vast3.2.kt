package com.calravel.pma.core.vast

import com.calravel.commons.xml.XPathContext
import com.calravel.pma.core.vast.Vast3.Companion
import com.calravel.pma.core.vast.Vast3.CompanionAds
import com.calravel.pma.core.vast.Vast3.Creative
import com.calravel.pma.core.vast.Vast3.Linear
import com.calravel.pma.core.vast.Vast3.MediaFile
import kotlin.time.Duration
import org.w3c.dom.Element
import org.w3c.dom.Node

/* VAST 3 element parsing */

private fun XPathContext.parseCreative(node: Node): List<Creative> =
    listOfNotNull(
        xpath(node, "Linear", XPathContext::parseLinear),
        xpath(node, "CompanionAds", XPathContext::parseCompanionAds),
    )

/**
 * Duration is null when the text is missing or not in H:MM:SS form, and MediaFile elements keep
 * their document order.
 */
private fun XPathContext.parseLinear(node: Node): Linear =
    Linear(
        duration = xpathString(node, "Duration").toDuration(),
        mediaFiles = xpathList(node, "MediaFiles/MediaFile") { (it as Element).toMediaFile() },
    )

// Turns "H:MM:SS[.fff]" into an ISO-8601 duration before parsing
private fun String.toDuration() =
    replaceFirst("(\\d+):(\\d{2}):(\\d{2}(?:[.]\\d+)?)".toRegex(), "PT\$1H\$2M\$3S")
    .let(Duration::parseIsoStringOrNull)

/**
 * Missing attributes come back as empty strings from getAttribute, so type and codec may be empty
 * and bitrate becomes null.
 */
private fun Element.toMediaFile() = MediaFile(
    content = textContent,
    type = getAttribute("type"),
    codec = getAttribute("codec"),
    bitrate = getAttribute("bitrate").toIntOrNull(),
)

/* VAST 3 companion ads */
private fun XPathContext.parseCompanionAds(node: Node): CompanionAds =
    CompanionAds(companions = xpathList(node, "Companion", XPathContext::parseCompanion))

/**
 * The cast assumes XPath matched an element node, and missing or non-numeric width or height
 * throws NumberFormatException.
 */
private fun XPathContext.parseCompanion(node: Node): Companion {
    val element = node as Element
    val width = element.getAttribute("width").toInt()
    val height = element.getAttribute("height").toInt()
    val imageUrl = xpathString(node, "StaticResource")
    val linkUrl = xpathString(node, "CompanionClickThrough")
    // Only the creativeView tracking event is taken as the beacon, and any other events are
    // ignored.
    val beaconUrl = xpathString(node, "TrackingEvents/Tracking[@event=\"creativeView\"]")
    val text = xpathString(node, "AltText")
    // Argument order differs from the local order: beacon URL comes before link URL here.
    return Companion(width, height, imageUrl, beaconUrl, linkUrl, text)
}
