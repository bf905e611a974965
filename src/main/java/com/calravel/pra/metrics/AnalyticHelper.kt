/*
 * Names a layout section by its non-blank header title, else layoutType_sortOrder.
 */
package com.calravel.pra.metrics

import com.calravel.pma.common.rbm.entity.StationLayout

fun StationLayout.sectionName(): String =
    headerTitle?.takeIf { it.isNotBlank() } ?: "${layoutType}_$sortOrder"
