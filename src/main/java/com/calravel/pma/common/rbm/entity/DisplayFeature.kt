/*
 * Names display feature flags and converts text to them leniently: valueOfOrNull logs a warning
 * and returns null for any unmatched name instead of throwing.
 */
package com.calravel.pma.common.rbm.entity

import com.calravel.commons.android.Log

enum class DisplayFeature {
    FilterPanel,
    FilterPanelHideAll,
    NewsRiverHeader,
    DisplayDescription,
    InlineMediaPlayback,
    ShareControls,
    HideShareControls,
    HideNewsRiverDescription,
    HideFullContentMessage,
    AutoPlayMedia,
    DisableAutoPlayMedia,
    DisplayThumbnail,
    HideThumbnail,
    NewsRiverAddDateTime,
    NewsRiverAddDate,
    HideWebLink;

    companion object {
        private const val TAG = "DisplayFeature"
        /**
         * Matching is exact and case-sensitive, so "filterPanel" yields null.
         */
        fun valueOfOrNull(string: String) = try {
            valueOf(string)
        } catch (ex: IllegalArgumentException) {
            Log.w(TAG, "Unknown value $string")
            null
        }
    }
}
