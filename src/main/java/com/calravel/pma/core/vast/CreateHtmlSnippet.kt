/*
 * Turns a VAST companion with a static image into a small HTML snippet, or returns a companion's
 * HTML resource text. Raw VAST XML is read with XPath and parsed Vast3 values are mapped by
 * companionToStaticResourceArgs. Both paths end in StaticResourceArgs, which the private
 * toHtmlSnippet renders. The static-resource paths return null when no companion carries a static
 * resource, and XML failures surface as the declared exceptions.
 */
package com.calravel.pma.core.vast

import com.calravel.common.ktx.java.util.logging.logger
import com.calravel.commons.xml.Dom
import com.calravel.commons.xml.XPathContext
import java.io.IOException
import javax.xml.parsers.ParserConfigurationException
import javax.xml.xpath.XPathException
import org.w3c.dom.Document
import org.xml.sax.SAXException

private val Log = logger("VAST-2-HTML")

@Throws(IOException::class, ParserConfigurationException::class, XPathException::class, SAXException::class)
fun String.createHtmlSnippetFromVastStaticResource(): String? {
    val args = Dom.with()
        .input(this)
        .parseWithXpath { document ->
            // first companion that has a static resource
            val node = document.findNode("//Creatives/Creative/CompanionAds/Companion[StaticResource][1]")
            // [StaticResource] keeps only companions that have that child, and [1] then takes the
            // first such companion under each CompanionAds parent; findNode gives one node or
            // null.
            if (node != null) {
                // Positional arguments run staticResource, click-through, alt text, then the
                // creativeView tracking URL, the same order as the named arguments used for parsed
                // companions.
                StaticResourceArgs(
                    node.xpathString("StaticResource"),
                    node.xpathString("CompanionClickThrough"),
                    node.xpathString("AltText"),
                    node.xpathString("TrackingEvents/Tracking[@event=\"creativeView\"]"),
                )

            } else {
                Log.warning("Can't find companion with static resource")
                null
            }
        }

    return args?.toHtmlSnippet()
}

fun createHtmlSnippetFromVastStaticResource(vast: Vast3.VastInline): String? {
    // Only the first companion with a non-empty static resource is used, even when later
    // companions also have images.
    return Vast3.getCompanions(vast)
        .firstOrNull { it.staticResource.isNotEmpty() }
        ?.let(::companionToStaticResourceArgs)
        ?.toHtmlSnippet()
}

fun Vast3.Companion.toHtmlSnippet(): String? =
    if (staticResource.isNotEmpty()) {
        companionToStaticResourceArgs(this).toHtmlSnippet()
    } else {
        null
    }

/**
 * On this path alt text is always empty, so the rendered title and alt attributes are empty
 * strings.
 */
private fun companionToStaticResourceArgs(it: Vast3.Companion) = StaticResourceArgs(
    staticResource = it.staticResource,
    companionClickThrough = it.companionClickThrough,
    altText = "",
    trackingCreativeView = it.creativeViewTrackinEvent
)

/**
 * The zero-size, aria-hidden image loads the creativeView URL as a beacon, and the anchor opens
 * the click-through in a new tab; trimIndent strips the shared indentation.
 */
private fun StaticResourceArgs.toHtmlSnippet(): String =
    """
            <img alt="" src="${trackingCreativeView}" style="width:0px; height:0px; border:none;" aria-hidden="true"/>
            <a title="${altText}" target="_blank" href="${companionClickThrough}">
                <img alt="${altText}" src="${staticResource}"/>
            </a>
        """.trimIndent()

/**
 * Takes the HTMLResource text under any companion through xpathString, with no static-resource
 * check and no null result.
 */
@Throws(IOException::class, ParserConfigurationException::class, XPathException::class, SAXException::class)
fun String.createHtmlSnippetFromVastHtmlResource(): String = Dom.with()
    .input(this)
    .parseWithXpath { document ->
        lookupForHtmlResourceInVastResponse(document)
    }

private fun XPathContext.lookupForHtmlResourceInVastResponse(doc: Document): String =
    doc.xpathString("//CompanionAds/Companion/HTMLResource")
