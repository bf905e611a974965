/*
 * Builds the HTML detail page for a segment by filling a Mustache template from the app assets.
 * createHtmlPage gathers styles from resources, segment text, an optional thumbnail or video
 * block, the cleaned article body, an optional web link and, when the config carries subtitle
 * media controls, the player script and a JSON playable item. The body goes through several string
 * passes: the first description image becomes a video block, iframe sizes are rescaled to the
 * screen width, WordPress caption widths are stripped, and YouTube iframes may become tappable
 * thumbnails.
 */
@file:JvmName("SegmentDetailsHtml")

package com.calravel.pma.feature.main.view

import android.content.Context
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import com.google.common.base.Strings
import com.samskivert.mustache.Mustache
import com.calravel.App
import com.calravel.R
import com.calravel.commons.extension.android.content.res.Res
import com.calravel.commons.extension.kotlin.isNeitherNullNorEmpty
import com.calravel.commons.ktx.android.content.Assets
import com.calravel.commons.visual.Colors
import com.calravel.pma.common.kotlin.text.get
import com.calravel.pma.common.rbm.entity.DisplayFeature
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.feature.main.logic.InlineMediaPlaybackHelper
import com.calravel.pma.feature.main.view.live.PmaPlayerJsInterface
import java.text.DateFormat
import java.util.HashMap
import java.util.regex.Pattern
import kotlinx.serialization.json.Json

private const val TAG: String = "SegmentDetailsHtml"

/**
 * Captures an iframe as three groups (open tag, attribute text, and either "/>" or everything up
 * to the nearest closing tag) so only the attributes are rewritten.
 */
private val REGEX_IFRAME = Regex(
    """(?isx)                  # RegExp: ignore case, single line, extended syntax
        (<iframe)                      # iframe open tag
        ([^>]*?)                       # attributes
        (/>|>.*?</iframe>)             # remains up to closing tag
    """
)

fun createHtmlPage(context: Context, segment: Segment, segmentDetailsHtml: SegmentDetailsHtmlConfig): String {
    val date = segment.airDate
    val params = HashMap<String, Any?>(7)
    // The visual block is null when the thumbnail is hidden or there is neither a video nor an
    // image URL.
    val (visualBlock, articleBody) = createHtmlWithThumbnail(segment, ThumbnailPreferences(context, segment))

    params["body-bg-color"] = Colors.toCssRgbaExpression(context.getResources().getColor(R.color.segment_details_background))
    params["header-style"] = context.getString(R.string.newsDetailTitleStyle)
    params["figcaption-style"] = context.getString(R.string.newsDetailFigureCaptionStyle)
    params["custom-css"] = context.getString(R.string.newsDetailCustomCss)
    params["title"] = segment.title
    params["date style"] = context.getString(R.string.newsDetailDateStyle)
    params["author"] = Strings.nullToEmpty(segment.formatAuthors())
    params["date"] = if (date != null) DateFormat.getDateInstance().format(date) else ""
    // The player script, controls and playable item are only added when the config has subtitle
    // media controls.
    segmentDetailsHtml.subtitleMediaControls?.let {
        params["pma-player-js"] = with(Assets) { context.readTextFromAsset("com/calravel/pma/feature/main/PMAPlayer.js") }
        params["subtitle-media-controls"] = it
        // The page's Play hands this item to PmaAndroidPlayer.play(json).
        params["pma-playable"] = Json.encodeToString(PmaPlayerJsInterface.PlayableObject(segment.title, segment.program?.title, segment.audioUrl, segment.url))
    }
    params["article style"] = context.getString(R.string.newsDetailArticleStyle)
    // Left out of params when null, so the template sees no value for it.
    if (visualBlock != null) {
        params["visualBlock"] = visualBlock
    }
    if (segment.displayFeatures.contains(DisplayFeature.DisplayDescription)) {
        params["description"] = segment.shortDescription
    }
    // The web link block is appended after any YouTube replacement, so it is never inspected by
    // that pattern.
    params["article"] = (if (InlineMediaPlaybackHelper.shouldReplaceYtIframe(segment)) {
        articleBody.replaceYouTubeIframeWithThumbnail()
    } else {
        articleBody
    }) + linkBlockOrEmpty(segment)

    return Mustache
        .compiler()
        .defaultValue(null)
        .compile(with(Assets) { context.readTextFromAssetOrNull("com/calravel/pma/feature/main/newsHtml.html") })
        .execute(params)
}

/**
 * Display requests come from the segment's display features or the resource flag; HideThumbnail is
 * read separately and overrides them in createHtmlWithThumbnail.
 */
private fun ThumbnailPreferences(context: Context, segment: Segment): ThumbnailPreferences {
    val alwaysAddImage = context.getResources().getBoolean(R.bool.newsDetailAlwaysAddImage)
    return ThumbnailPreferences(
        tryToDisplay = segment.displayFeatures.contains(DisplayFeature.DisplayThumbnail) || alwaysAddImage,
        alwaysHide = segment.displayFeatures.contains(DisplayFeature.HideThumbnail),
    )
}

private fun createHtmlWithThumbnail(segment: Segment, thumbnailPreferences: ThumbnailPreferences): ArticleContent {
    var segmentDescription = segment.segmentDescription
    val videoUrl = segment.videoUrl
    val imageUrl = segment.imageUrl

    val posOfImg = segmentDescription.indexOf("<img")
    val hasImg = posOfImg != -1
    if (hasImg) {
        // The overlay check stops a description that already contains a video block from being
        // converted again.
        if(!videoUrl.isNullOrEmpty() && !segmentDescription.contains("https://media.example/OnDemandIcons/Video_Play_Overlay.png")) {
            //Replace image to video block
            val closingIndex = segmentDescription.indexOf(">", posOfImg)
            // Takes the tag from "<img" to its first ">", e.g. "<img src=a.jpg>"; replace then
            // swaps every identical copy of that tag.
            val imgTag = segmentDescription.substring(posOfImg, closingIndex + 1)
            segmentDescription = segmentDescription.replace(imgTag, createVideoBlock(videoUrl, imageUrl))
        }
    }
    // The separate thumbnail is shown when the description has no image of its own, or when requested
    val visibleImg = if (thumbnailPreferences.alwaysHide) {
        null
    } else if (!hasImg ||  thumbnailPreferences.tryToDisplay) {
        createVisualBlock(videoUrl, imageUrl)
    } else null

    // Iframe resizing runs before the caption style cleanup.
    segmentDescription = removeSpecificWorldPressStyle(ensureIframeSizeIsCorrect(segmentDescription))
    return ArticleContent(visibleImg, segmentDescription)
}

private fun replaceYoutube(html: String, pattern: String): String {
    // The replacement keeps "$1" as the captured 11-character video id in both the link and the
    // thumbnail URL; HTML encoding leaves "$1" unchanged.
    return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE or Pattern.DOTALL)
        .matcher(html)
        .replaceAll(createVideoBlock("https://www.youtube.com/watch?v=$1", "https://img.youtube.com/vi/$1/mqdefault.jpg"))
}

fun String.replaceYouTubeIframeWithThumbnail(): String {
    // Any failure while matching is logged and the text is returned unchanged.
    return try {
        replaceYoutube(this, "<iframe.*?https?://(?:[0-9A-Z-]+[.])?(?:youtu[.]be/|youtube[.]com\\S*?[^\\w\\-\\s])([\\w\\-]{11}).*?(</iframe>|/>)")
    } catch (ex: Exception) {
        Log.e(TAG, "replaceYouTubeIframeWithThumbnail: failed", ex)
        this
    }
}

private fun createVisualBlock(videoUrl: String?, imageUrl: String?): String? {
    return when {
        // A video URL takes priority; the image URL then only serves as the video's poster.
        videoUrl.isNeitherNullNorEmpty() -> createVideoBlock(videoUrl, imageUrl)
        imageUrl.isNeitherNullNorEmpty() -> createImageBlock(imageUrl)
        else -> null
    }
}

/**
 * A null value becomes the text "null" before encoding.
 */
private fun attrValue(value: String?): String = TextUtils.htmlEncode(value.toString())

fun createVideoBlock(videoUrl: String, imageUrl: String?): String {
    val str: String = "\n" +
            "        <p>\n" +
            "            <a href=\""+attrValue(videoUrl)+"\">\n" +
            "                <div style=\"position: relative; left: 0; top: 0;\">\n" +
            "                    <img src=\""+attrValue(imageUrl)+"\" style=\"position: relative; top: 0; left: 0; width: 100%\"/>\n" +
            "                    <img src=\"https://media.example/OnDemandIcons/Video_Play_Overlay.png\" style=\"position: absolute; top: 50%; left: 50%; width: 60px; margin-left: -30px; margin-top: -30px;\"/>\n" +
            "                </div>\n" +
            "            </a>\n" +
            "        </p>\n"
    // trimIndent drops the leading blank line and the shared indentation.
    return str.trimIndent()
}

private fun createImageBlock(imageUrl: String): String {
    return "<img style=\"max-width:100%; width='100%\" src=\"${attrValue(imageUrl)}\"/>"
}

fun linkBlock(linkUrl: String?): String? {
    // A null or empty URL gives null, which linkBlockOrEmpty turns into an empty string.
    if (!linkUrl.isNullOrEmpty()) {
        return "<p><a href=\"" + attrValue(linkUrl) +
                "\"><font color=\""+ Colors.toHex(Res.color(R.color.visit_web_page_link_color)) +"\">" +
                Res.str(R.string.news_web_link_text) +
                "</font></a></p>"
    }
    return null
}

fun linkBlockOrEmpty(url: String?) =
    linkBlock(url) ?: ""

fun linkBlockOrEmpty(segment: Segment): String =
    if (segment.displayFeatures.contains(DisplayFeature.HideWebLink)) "" else linkBlockOrEmpty(segment.url)

private const val EQUAL = '='
private const val SPACE = ' '
private const val SINGLE_QUOTE = '\''
/**
 * Attribute names looked up in the iframe attributes and then overwritten.
 */
private const val ATTR_WIDTH = "width"
private const val ATTR_HEIGHT = "height"

private fun removeSpecificWorldPressStyle(html: String): String {
    // Removes the fixed pixel width from WordPress caption divs but keeps the id and class, e.g.
    // '<div id="attachment_12" style="width: 310px" class="wp-caption alignleft">' becomes '<div
    // id="attachment_12" class="wp-caption alignleft">'.
    return Regex("""(<div id=\"attachment_\d+\"\s+)style="width:\s*\d+px"\s+(class="wp-caption(?:\s*?\w+)*">)""")
        .replace(html, "$1$2")
}

private fun ensureIframeSizeIsCorrect(html: String): String =
    REGEX_IFRAME.replace(html) {
        it[1] + transformAttrs(it[2]) + it[3]
    }

private fun transformAttrs(input: String): String {
    return replaceAttrs(HtmlAttrSet.create(input, ATTR_WIDTH, ATTR_HEIGHT))
}

private fun widthDp(metrics: DisplayMetrics): Float {
    // Converts pixels to dp, e.g. 1080 px at density 2.625 gives about 411.4 dp.
    return metrics.widthPixels / metrics.density
}

/**
 * Computed once from the app context on first use and never recalculated, so later changes to the
 * screen width are not picked up; 20 dp are left as margin.
 */
private val viewWidth: Float by lazy {
    widthDp(App.ctx()!!.resources.displayMetrics) - 20f
}

private fun replaceAttrs(attrs: HtmlAttrSet): String {
    // Non-numeric values such as "100%" or a missing attribute leave the iframe attributes
    // untouched.
    val width = attrs[ATTR_WIDTH]?.toFloatOrNull() ?: return attrs.input
    val height = attrs[ATTR_HEIGHT]?.toFloatOrNull() ?: return attrs.input

    attrs[ATTR_WIDTH] = viewWidth.toInt()
    // Keeps the aspect ratio: width 560 and height 315 with a view width of 391.4 give 391 by 220.
    attrs[ATTR_HEIGHT] = (viewWidth * height / width).toInt()

    return attrs.compile()
}
