/*
 * Collects the DisplayFeature values of a StationLayout's element overlays, with one set for
 * main-display overlays and one for plain display overlays. Values that valueOfOrNull rejects are
 * dropped, and duplicate values collapse.
 */
package com.calravel.pma.common.rbm.data

import com.calravel.pma.common.rbm.entity.DisplayFeature
import com.calravel.pma.common.rbm.entity.ElementOverlay
import com.calravel.pma.common.rbm.entity.StationLayout

val StationLayout.mainDisplayFeatures get() = elementOverlays.filter { it.type === ElementOverlay.Type.MAIN_DISPLAY_FEATURE }.mapNotNull { DisplayFeature.valueOfOrNull(it.value) }.toSet()
val StationLayout.displayFeatures get() = elementOverlays.filter { it.type === ElementOverlay.Type.DISPLAY_FEATURE }.mapNotNull { DisplayFeature.valueOfOrNull(it.value) }.toSet()
