package com.calravel.pma.feature.main.view

import android.content.Context
import android.content.res.Configuration
import android.util.Log
import com.calravel.model.ScreenSize
import com.calravel.model.closestByScreenSize
import com.calravel.model.filterOrAll
import com.calravel.pma.common.rbm.entity.Underwriting
import com.calravel.pma.common.rbm.entity.VisualAd

private const val TAG = "Underwritings"

/**
 * Find visual ad. Priorities for choosing: visual type, exact match to screen orientation, exact
 * match to screen size group, the closest size match.
 *
 *
 * Sizes group: small, medium, large and extra large
 *
 * @param width width in pixels
 * @see VisualAd.Size
 */
fun Underwriting.pickTheBestAdSize(context: Context, type: VisualAd.Type, width: Int): VisualAd? {
    val orientation =
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            Underwriting.PORTRAIT
        else Underwriting.LANDSCAPE

    Log.w(TAG, "Try to find the closest visual.id=$underwritingId;width=$width;orientation=$orientation")
    return visualAds
        .filterOrAll { this.style().type == type }
        .filterOrAll { this.orientation == orientation }
        .closestBySize(context.screenSize)
        .minByOrNull { Math.abs(it.width - width) }
        .also {
            if (it == null) {
                Log.e(TAG, "Visuals didn't found. id = $underwritingId; width = $width; orientation = $orientation")
            }
        }
}

fun Underwriting.getAdForScreen(context: Context, width: Int): Float? {
    return pickTheBestAdSize(context, VisualAd.Type.BANNER, width)?.height?.toFloat()
}


/**
 * Convert screen size to [VisualAd.Size]
 */
fun Context.screenSizeInTermsOfVisualAd(): VisualAd.Size {
    return VisualAd.Size.parse(screenSize.stringValue)
}

val Context.screenSize: ScreenSize
    get() = ScreenSize.getSystemValue(this)

/**
 * Filtering ADS with closest [VisualAd.Size]
 * @see closestByScreenSize
 */
fun List<VisualAd>.closestBySize(target: ScreenSize): List<VisualAd> {
    return closestByScreenSize(target) { value ->
        style().size == value.toVisualAdSize()
    }
}

fun ScreenSize.toVisualAdSize(): VisualAd.Size = when (this) {
    ScreenSize.SMALL -> VisualAd.Size.SMALL
    ScreenSize.MEDIUM -> VisualAd.Size.MEDIUM
    ScreenSize.LARGE -> VisualAd.Size.LARGE
    ScreenSize.XLARGE -> VisualAd.Size.XLARGE
}
