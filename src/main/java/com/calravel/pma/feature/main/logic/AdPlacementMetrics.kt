/*
 * Describes where an ad sits, as a placement name with an optional index, and offers three preset
 * placements.
 */
package com.calravel.pma.feature.main.logic

data class AdPlacementMetrics(
    val placement: String?,
    val index: Int? = null,
) {
    companion object {
        val Fixed_Top = AdPlacementMetrics("Fixed_Top")
        val Fullscreen = AdPlacementMetrics("Fullscreen")
        val Fixed_Bottom = AdPlacementMetrics("Fixed_Bottom")
    }
}
