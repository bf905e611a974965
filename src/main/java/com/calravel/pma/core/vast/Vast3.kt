package com.calravel.pma.core.vast

import com.calravel.commons.xml.Dom
import org.w3c.dom.Element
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

    data class CompanionAds(val companions: List<Companion>) : Creative

    data class Companion(
        val width: Int,
        val height: Int,
        val staticResource: String,
        val creativeViewTrackinEvent: String,
        val companionClickThrough: String,
        val altText: String
    )

    fun getLinear(vast: VastInline): Linear? = vast.creatives.firstOrNull { it is Linear } as? Linear


    fun getCompanions(vast: VastInline): List<Companion> =
        vast.creatives.filterIsInstance<CompanionAds>()
            .flatMap { it.companions }

    /**
     * Parse a vast 3 xml xml to a VastResponse (or null)
     */
    fun parseXml(xml: String): VastResponse? {
        try {
            return Dom.with()
                .input(xml)
                .parseWithXpath { context, doc ->
                    context.findNode(doc, "/VAST/Ad")
                        ?.let { ad ->
                            val adId = (ad as Element).getAttribute("id")
                            context.xpath(ad, "InLine") { context1, inline ->
                                VastInline(
                                    adId,
                                    context1.xpathString(inline, "AdTitle"),
                                    context1.xpathString(inline, "AdSystem"),
                                    context1.xpathString(inline, "Impression"),
                                    context1.xpathFlatList(inline, "Creatives/Creative", ::parseCreative)
                                )
                            }
                        }
                }
        } catch (ex: SAXParseException) {
            return null
        }
    }
}
