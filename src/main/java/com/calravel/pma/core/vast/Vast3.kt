/*
 * Parses VAST 3 XML into a small immutable model and offers lookups on it. parseXml reads the Ad
 * under the VAST root, takes its id and builds a VastInline from the InLine child. Each Creative
 * element is passed to the file-private parsers, which may yield a Linear, a CompanionAds, both or
 * neither, and the results are flattened in document order. Callers then reach video data through
 * linear and companions through getCompanions.
 */
package com.calravel.pma.core.vast

import com.calravel.commons.xml.Dom
import com.calravel.commons.xml.XPathContext
import com.calravel.pma.core.vast.Vast3.Companion
import com.calravel.pma.core.vast.Vast3.CompanionAds
import com.calravel.pma.core.vast.Vast3.Creative
import com.calravel.pma.core.vast.Vast3.Linear
import com.calravel.pma.core.vast.Vast3.MediaFile
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.xml.sax.SAXParseException
import kotlin.time.Duration

object Vast3 {

    interface VastResponse

    data class VastInline(
        val adId: String,
        val adTitle: String,
        val adSystem: String,
        val impression: String,
        val creatives: List<Creative>
    ) : VastResponse

    interface Creative

    /**
     * The internal constructor limits direct creation of Linear to this module, where parseLinear
     * builds it.
     */
    data class Linear internal constructor(
        val duration: Duration?,
        val mediaFiles: List<MediaFile>
    ) : Creative

    data class MediaFile(
        val value: String,
        val type: String,
        val codec: String?,
        val bitrate: Int?
    )

    /**
     * One CompanionAds creative holds every Companion of a single CompanionAds block, in document
     * order.
     */
    data class CompanionAds(val companions: List<Companion>) : Creative

    data class Companion(
        val width: Int,
        val height: Int,
        val staticResource: String,
        val creativeViewTrackinEvent: String,
        val companionClickThrough: String,
        val altText: String
    )

    /**
     * Returns the first Linear in creatives order, so for [CompanionAds, Linear] the Linear is
     * returned, and null when none exists.
     */
    val VastInline.linear: Linear? get() = creatives.firstOrNull { it is Linear } as? Linear


    /**
     * Concatenates the companions of every CompanionAds creative, keeping creative order and then
     * companion order; with no companion creatives the list is empty.
     */
    fun getCompanions(vast: VastInline): List<Companion> =
        vast.creatives.filterIsInstance<CompanionAds>()
            .flatMap { it.companions }

    /**
     * Parse a vast 3 xml xml to a VastResponse (or null)
     */
    fun parseXml(xml: String): VastResponse? {
        // Only SAXParseException is turned into null, and other parser, configuration or XPath
        // failures still reach the caller.
        try {
            return Dom.with()
                .input(xml)
                .parseWithXpath { doc ->
                    doc.findNode("/VAST/Ad")
                        ?.let { ad ->
                            val adId = (ad as Element).getAttribute("id")
                            // adId comes from the single Ad node that findNode returned, and under
                            // DOM rules a missing id attribute reads as an empty string.
                            ad.xpath("InLine") { inline ->
                                VastInline(
                                    adId,
                                    inline.xpathString("AdTitle"),
                                    inline.xpathString("AdSystem"),
                                    inline.xpathString("Impression"),
                                    inline.xpathFlatList("Creatives/Creative", XPathContext::parseCreative)
                                )
                            }
                        }
                }
        } catch (ex: SAXParseException) {
            // A malformed document and a document without an Ad both give null, so callers cannot
            // tell them apart.
            return null
        }
    }
}

/* VAST 3 element parsing */

private fun XPathContext.parseCreative(node: Node): List<Creative> =
    listOfNotNull(
        node.xpath("Linear", XPathContext::parseLinear),
        node.xpath("CompanionAds", XPathContext::parseCompanionAds),
    )

/**
 * Duration is null when the text is missing or not in H:MM:SS form, and MediaFile elements keep
 * their document order.
 */
private fun XPathContext.parseLinear(node: Node): Linear =
    Linear(
        duration = node.xpathString("Duration").toDuration(),
        mediaFiles = node.xpathList("MediaFiles/MediaFile") { (it as Element).toMediaFile() },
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
    value = textContent,
    type = getAttribute("type"),
    codec = getAttribute("codec"),
    bitrate = getAttribute("bitrate").toIntOrNull(),
)

/* VAST 3 companion ads */
private fun XPathContext.parseCompanionAds(node: Node): CompanionAds =
    CompanionAds(companions = node.xpathList("Companion", XPathContext::parseCompanion))

/**
 * The cast assumes XPath matched an element node, and missing or non-numeric width or height
 * throws NumberFormatException.
 */
private fun XPathContext.parseCompanion(node: Node): Companion {
    // Width and height come from attributes on the element, and the remaining fields come from
    // child elements through XPath, so width="300" height="250" becomes 300 and 250.
    val element = node as Element
    val width = element.getAttribute("width").toInt()
    val height = element.getAttribute("height").toInt()
    // The XPath paths are relative to this Companion node, so only its direct children are read.
    val imageUrl = node.xpathString("StaticResource")
    val linkUrl = node.xpathString("CompanionClickThrough")
    // Only the creativeView tracking event is taken as the beacon, and any other events are
    // ignored.
    val beaconUrl = node.xpathString("TrackingEvents/Tracking[@event=\"creativeView\"]")
    val text = node.xpathString("AltText")
    // Argument order differs from the local order: beacon URL comes before link URL here.
    return Companion(width, height, imageUrl, beaconUrl, linkUrl, text)
}
