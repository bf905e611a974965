/*
 * True when the layout's nested display-style size has isForNewsRiver set.
 */
package com.calravel.pma.feature.main.pres

import com.calravel.pma.common.rbm.entity.StationLayout

fun StationLayout.isRssButRiverDisplayStyle(): Boolean =
    this.displayStyle.displayStyle.size.isForNewsRiver
