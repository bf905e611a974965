/*
 * Picks the station layouts that fit the current device and builds thumbnail resize URLs for them.
 * Layouts are grouped by sort order, and GetBetterLayoutFunction reduces each group to one layout
 * using the list helpers defined here. filterByCriteria narrows a list by an optional match,
 * closestByScreenSize falls back through neighbouring sizes, and closestTo/minimalsBy keep every
 * element tied for the lowest key. The thumbnail path picks an overlay, resolves the URL, and then
 * builds a resizer request from the display style, the text position and the screen size.
 */
package com.calravel.model

import android.content.Context
import android.content.res.Configuration
import com.calravel.R
import com.calravel.pma.common.rbm.entity.DisplayStyle
import com.calravel.pma.common.rbm.entity.ElementOverlay
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.common.rbm.entity.StationLayoutDisplayStyle
import com.calravel.pma.core.resizer.Resizer
import com.calravel.pma.core.resizer.Size

object StationLayouts {

    /**
     * Multiple layouts may be configured for station - by device type, orientation and so on.
     * Here we select only that layouts which match current device configuration.
     * We take configurations, grouped by sort-order attribute: bigger count of configurations with the same sort-order
     * not means we must put all of them in final search list.
     * `N` configurations with `x` sort-order
     * can (and probably) duplicate other configurations with `y` sort-order.
     */
    fun selectForConfiguration(stationLayouts: List<StationLayout>, context: Context): List<StationLayout> {
        val scrSize: ScreenSize = ScreenSize.getSystemValue(context)
        // The configuration gives an Int such as Configuration.ORIENTATION_PORTRAIT, the same
        // constants that orientationParsed produces from layout text.
        val scrOrientation: Int = context.resources.configuration.orientation

        // groupBy keeps keys in first-appearance order, so sort orders [2, 1, 2] give groups 2:[a,
        // c] and 1:[b], and the result is two layouts in that order.
        val favoritesSegmentsLayoutsGrouped = stationLayouts.groupBy { it.sortOrder }
        // Each group holds at least one layout, so the function's first() call cannot fail, and an
        // empty input gives an empty result.
        return favoritesSegmentsLayoutsGrouped
                .values
                .map(GetBetterLayoutFunction(scrSize, scrOrientation))
    }

    /**
     * Uses headerTitle when it is present, otherwise builds a name such as "HTML_3" from
     * layoutType HTML and sortOrder 3.
     */
    val StationLayout.nameForAnalytic: String
        get() = headerTitle ?: "${layoutType}_$sortOrder"


    @Suppress("UNUSED_PARAMETER", "RedundantModalityModifier")
    final fun resolveThumbnailUrl(context: Context, stationLayout: StationLayout, url: String?): String? {

        // The overlay is chosen at random when several thumbnail overlays exist, so repeated calls
        // can give different URLs.
        val overlay = stationLayout.searchThumbnailOverlay()

        val resolvedUrl = overlay.resolve(url)
        // The overlay value is dropped when resolve returned that value itself; otherwise it is
        // passed on to the resizer.
        val overlayValue = if (resolvedUrl == overlay.value) null else overlay.value

        // News river layouts get the resolved URL unchanged, with no resize parameters.
        return if (stationLayout.isNewsRiver()) {

            resolvedUrl

        } else {

            // The layout's own size wins over the device size, and an unrecognised size string
            // throws from ScreenSize.parse.
            val screenSize = stationLayout.screenSizeParsed ?: ScreenSize.getSystemValue(context)

            val size = stationLayout.displayStyle.toResizerSize(screenSize)
            val height = resizerHeightCheck(context, stationLayout)
            val justify = stationLayout.resizerJustify()

            Resizer.createResizerUriOrNull(resolvedUrl, size, height, justify, overlayValue)
        }

    }

    /**
     * Fixed aspect ratios map straight to a Size. FIT_WIDTH also looks at relative size and screen
     * size: FIT_WIDTH with MEDIUM on a LARGE screen gives FitWidthMedForLargeScreen.
     */
    private fun DisplayStyle.toResizerSize(screenSize: ScreenSize): Size {

        return when (displayStyle.aspectRatio) {
            StationLayoutDisplayStyle.AspectRatio.UNKNOWN -> resolveSizeForUnknownAspect()
            StationLayoutDisplayStyle.AspectRatio.RATIO_16x9 -> Size.Ratio16x9
            StationLayoutDisplayStyle.AspectRatio.RATIO_9x16 -> Size.Ratio9x16
            StationLayoutDisplayStyle.AspectRatio.RATIO_3x2 -> Size.Ratio3x2
            StationLayoutDisplayStyle.AspectRatio.RATIO_2x3 -> Size.Ratio2x3
            StationLayoutDisplayStyle.AspectRatio.RATIO_4x3 -> Size.Ratio4x3
            StationLayoutDisplayStyle.AspectRatio.RECT -> Size.Ratio2x1
            StationLayoutDisplayStyle.AspectRatio.BOX -> Size.Ratio1x1
            StationLayoutDisplayStyle.AspectRatio.FIT_WIDTH -> when (displayStyle.size) {

                StationLayoutDisplayStyle.RelativeSize.LARGE -> when (screenSize) {
                    ScreenSize.SMALL -> Size.FitWidthLargeForSmallScreen
                    ScreenSize.MEDIUM -> Size.FitWidthLargeForMediumScreen
                    ScreenSize.LARGE -> Size.FitWidthLargeForLargeScreen
                    ScreenSize.XLARGE -> Size.FitWidthLargeForXlargeScreen
                }

                StationLayoutDisplayStyle.RelativeSize.MEDIUM -> when (screenSize) {
                    ScreenSize.SMALL -> Size.FitWidthMedForSmallScreen
                    ScreenSize.MEDIUM -> Size.FitWidthMedForMediumScreen
                    ScreenSize.LARGE -> Size.FitWidthMedForLargeScreen
                    ScreenSize.XLARGE -> Size.FitWidthMedForXlargeScreen
                }

                else -> when (screenSize) {
                    ScreenSize.SMALL -> Size.FitWidthSmallForSmallScreen
                    ScreenSize.MEDIUM -> Size.FitWidthSmallForMediumScreen
                    ScreenSize.LARGE -> Size.FitWidthSmallForLargeScreen
                    ScreenSize.XLARGE -> Size.FitWidthSmallForXlargeScreen
                }
            }
        }
    }

    /**
     * Only RIVER_LARGE gets 16:9; every other relative size gets 3:2.
     */
    internal fun DisplayStyle.resolveSizeForUnknownAspect(): Size =
            when (displayStyle.size) {
                StationLayoutDisplayStyle.RelativeSize.RIVER_LARGE -> Size.Ratio16x9
                else -> Size.Ratio3x2
            }

    /**
     * NONE and BELOW keep the full height of 100; every other position uses the
     * textBelowPercentage integer resource.
     */
    private fun resizerHeightCheck(context: Context, stationLayout: StationLayout): Int = when (stationLayout.textOverlayPosition) {
        StationLayout.TextOverlayPosition.NONE,
        StationLayout.TextOverlayPosition.BELOW ->
            100

        else -> context.resources.getInteger(R.integer.textBelowPercentage)
    }

    /**
     * The crop keeps the side away from the text, and positions not listed, including NONE, get no
     * justification.
     */
    private fun StationLayout.resizerJustify(): Resizer.Justify = when (textOverlayPosition) {
        StationLayout.TextOverlayPosition.BOTTOM,
        StationLayout.TextOverlayPosition.BELOW -> Resizer.Justify.TOP // get top part
        StationLayout.TextOverlayPosition.TOP,
        StationLayout.TextOverlayPosition.RIGHT -> Resizer.Justify.BOTTOM // get bottom part
        StationLayout.TextOverlayPosition.LEFT -> Resizer.Justify.RIGHT // get right part
        else -> Resizer.Justify.NONE
    }

}

/**
 * Returns NO_OVERLAY when the layout has no thumbnail overlay.
 */
fun StationLayout.searchThumbnailOverlay(): ElementOverlay =
    elementOverlays.filter { it.isTypeThumbnail() }
        .let { if (it.isEmpty()) ElementOverlay.NO_OVERLAY else it.random() }

/**
 * Case-insensitive, so "html" also matches, and a null layoutType gives false.
 */
val StationLayout.isTypeHtml: Boolean
    get() = "HTML".equals(layoutType, ignoreCase = true)

val StationLayout.isTypePlaylist: Boolean
    get() = "Playlist".equals(layoutType, ignoreCase = true)

/**
 * Case-sensitive, unlike isOrientationLandscape: "landscape" gives null here but true there.
 */
val StationLayout.orientationParsed: Int?
    get() = when (orientation) {
        "Landscape" -> Configuration.ORIENTATION_LANDSCAPE
        "Portrait" -> Configuration.ORIENTATION_PORTRAIT
        else -> null
    }

/**
 * Null when the layout has no screen size; throws for text that parse does not know.
 */
val StationLayout.screenSizeParsed: ScreenSize?
    get() = screenSize?.let { ScreenSize.parse(it) }

val StationLayout.isOrientationLandscape: Boolean
    get() = orientation.equals("Landscape", true)

val StationLayout.isOrientationPortrait: Boolean
    get() = orientation.equals("Portrait", true)

/**
 * Only portrait and landscape screens can match, so any other orientation value always gives
 * false.
 */
fun StationLayout.matchScreenOrientation(screenOrientation: Int) =
    (screenOrientation == Configuration.ORIENTATION_PORTRAIT && isOrientationPortrait) ||
            (screenOrientation == Configuration.ORIENTATION_LANDSCAPE && isOrientationLandscape)

/**
 * Case-insensitive against stringValue, unlike ScreenSize.parse.
 */
fun StationLayout.matchScreenSize(screenSize: ScreenSize) =
    (screenSize.stringValue.equals(this.screenSize, true))

/**
 * Keeps the elements for which [isExact] is true. If there are none, keeps the ones for which
 * it is null; if there are none of those either, keeps the whole list.
 */
fun <T> List<T>.filterByCriteria(isExact: T.() -> Boolean?) : List<T> {
    // With a portrait screen and layouts [Landscape, none, Portrait] the result is [Portrait];
    // with [Landscape, none] it is [none]; with [Landscape] the whole list is kept. The result is
    // empty only for an empty input.
    val undecided = mutableListOf<T>()
    val exact = mutableListOf<T>()
    for (e in this) {
        when (e.isExact()) {
            true -> exact.add(e)
            false -> {}
            null -> undecided.add(e)
        }
    }
    return exact.ifEmpty { undecided }.ifEmpty { this }
}

/**
 * Keeps every element tied for the lowest key, in list order: keys [3, 1, 2, 1] keep the second
 * and fourth elements, and lists of size 0 or 1 come back as they are.
 */
fun <T, R: Comparable<R>> List<T>.minimalsBy(selector: (T)->R): List<T> {
    val s = size
    return if (s <= 1)
        this
    else {
        val i = iterator()
        val f = i.next()
        var min = selector(f)
        var selected = mutableListOf(f)
        while (i.hasNext()) {
            val e = i.next()
            val current = selector(e)
            // A strictly smaller key starts a fresh selection and drops the earlier ties.
            if (current.compareTo(min)<0) {
                min = current
                selected= mutableListOf(e)
            } else {
                // Ties are found with equals, not compareTo.
                if (current == min)
                    selected.add(e)
            }
        }
        selected
    }
}

/**
 * The key is the compareTo result, so for an enum it is the ordinal difference: with target
 * MEDIUM, sizes SMALL, MEDIUM and XLARGE give -1, 0 and 2, and the SMALL elements are kept.
 */
fun <T, R: Comparable<R>> List<T>.closestTo(target: R, selector: (T) -> R): List<T> =
    this.minimalsBy { selector(it).compareTo(target) }

/**
 * Matches through screenSizeParsed, so an unknown size string throws here.
 */
fun List<StationLayout>.closestByScreenSize(target: ScreenSize): List<StationLayout> =
    closestByScreenSize(target) { screenSizeParsed == it }

/**
 * Tries the target size first and then the others in a fixed order. With target MEDIUM and only
 * LARGE and XLARGE layouts, the LARGE ones are returned; if no size matches at all, the whole list
 * is returned.
 */
fun <T> List<T>.closestByScreenSize(target: ScreenSize, matcher: T.(target: ScreenSize) -> Boolean): List<T> {
    // The parameter shadows the outer target, so each fallback call tests its own size.
    fun pick(target: ScreenSize): List<T>? = filterOrNull { matcher(target) }
    return when (target) {
        ScreenSize.SMALL -> pick(ScreenSize.SMALL) ?: pick(ScreenSize.MEDIUM) ?: pick(ScreenSize.LARGE) ?: pick(ScreenSize.XLARGE)
        ScreenSize.MEDIUM -> pick(ScreenSize.MEDIUM) ?: pick(ScreenSize.SMALL) ?: pick(ScreenSize.LARGE) ?: pick(ScreenSize.XLARGE)
        ScreenSize.LARGE -> pick(ScreenSize.LARGE) ?: pick(ScreenSize.XLARGE) ?: pick(ScreenSize.MEDIUM) ?: pick(ScreenSize.SMALL)
        ScreenSize.XLARGE -> pick(ScreenSize.XLARGE) ?: pick(ScreenSize.LARGE) ?: pick(ScreenSize.MEDIUM) ?: pick(ScreenSize.SMALL)
    } ?: this
}

/**
 * Filters list by [predicate] and returns null if result would be empty
 */
fun <T> List<T>.filterOrNull(predicate: T.() -> Boolean) : List<T>? {
    return filter(predicate).let { if (it.isEmpty()) null else it }
}

/**
 * Filters list by [predicate] and returns this list unchanged if result would be empty
 */
fun <T> List<T>.filterOrAll(predicate: T.() -> Boolean) : List<T> {
    return filter(predicate).let { if (it.isNotEmpty()) it else this }
}
