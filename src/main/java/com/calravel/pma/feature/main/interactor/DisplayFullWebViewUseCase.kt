/*
 * Detects a full web view: a layout qualifies when any of its overlays is a main display feature
 * with the value FullWebView, and a station qualifies when any of its layouts does.
 */
package com.calravel.pma.feature.main.interactor

import com.calravel.pma.common.rbm.entity.ElementOverlay
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout

object DisplayFullWebViewUseCase {
    private const val EOV_FULL_WEB_VIEW = "FullWebView"
    fun Station.containsFullWebView(): Boolean = stationLayouts.any { it.isFullWebView() }
    fun StationLayout.isFullWebView() = elementOverlays.any {
        it.type == ElementOverlay.Type.MAIN_DISPLAY_FEATURE &&
                it.value == EOV_FULL_WEB_VIEW
    }
}
