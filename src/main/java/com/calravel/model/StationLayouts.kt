package com.calravel.model

import android.content.Context
import com.calravel.R
import com.calravel.pma.common.rbm.entity.DisplayStyle
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.common.rbm.entity.StationLayoutDisplayStyle
import com.calravel.pma.core.resizer.Resizer
import com.calravel.pma.core.resizer.Size
import com.calravel.pma.feature.main.view.getScreenSize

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
        val scrOrientation: Int = context.resources.configuration.orientation

        // One layout is picked per sortOrder, so the result holds exactly one entry for each
        // distinct sortOrder; an empty input gives an empty list.
        val favoritesSegmentsLayoutsGrouped = stationLayouts.groupBy { it.sortOrder }
        return favoritesSegmentsLayoutsGrouped
                .values
                .map(GetBetterLayoutFunction(scrSize, scrOrientation))
    }

    /**
     * Falls back to layout type and sort order when there is no header title, e.g. a type of GRID
     * and order 3 gives "GRID_3".
     */
    val StationLayout.nameForAnalytic: String
        get() = headerTitle ?: "${layoutType}_$sortOrder"


    @Suppress("UNUSED_PARAMETER", "RedundantModalityModifier")
    final fun resolveThumbnailUrl(context: Context, stationLayout: StationLayout, url: String?): String? {

        val overlay = stationLayout.searchThumbnailOverlay()

        val resolvedUrl = overlay.resolve(url)
        // The overlay is passed on to the resizer only when resolving the url did not give back
        // the overlay value itself.
        val overlayValue = if (resolvedUrl == overlay.value) null else overlay.value

        // News river layouts use the resolved url directly, with no resizing.
        return if (stationLayout.isNewsRiver) {

            resolvedUrl

        } else {

            // The layout's own screen size takes precedence over the device's.
            val screenSize = stationLayout.screenSizeParsed ?: getScreenSize(context)

            val size = stationLayout.displayStyle.toResizerSize(screenSize)
            val height = resizerHeightCheck(context, stationLayout)
            val justify = stationLayout.resizerJustify()

            Resizer.createResizerUriOrNull(resolvedUrl, size, height, justify, overlayValue)
        }

    }

    private fun DisplayStyle.toResizerSize(screenSize: ScreenSize): Size {

        // FIT_WIDTH depends on both the relative size and the screen size; the other aspect ratios
        // map to a fixed size.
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
     * Unknown aspect uses 16x9 for RIVER_LARGE and 3x2 for everything else.
     */
    internal fun DisplayStyle.resolveSizeForUnknownAspect(): Size =
            when (displayStyle.size) {
                StationLayoutDisplayStyle.RelativeSize.RIVER_LARGE -> Size.Ratio16x9
                else -> Size.Ratio3x2
            }

    /**
     * Text below the image or no text keeps the full height (100); other positions take the
     * textBelowPercentage resource.
     */
    private fun resizerHeightCheck(context: Context, stationLayout: StationLayout): Int = when (stationLayout.textOverlayPosition) {
        StationLayout.TextOverlayPosition.NONE,
        StationLayout.TextOverlayPosition.BELOW ->
            100

        else -> context.resources.getInteger(R.integer.textBelowPercentage)
    }

    /**
     * Crops toward the side opposite the text overlay, so the kept part of the image is not
     * covered by the text.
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
