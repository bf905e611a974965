package com.calravel.pma.feature.main.logic

import com.calravel.pma.common.rbm.data.SegmentShortInfo

const val FILTER_ITEM_ALL = "All"

private const val FORCE_REMOVE_ALL = false

internal fun List<SegmentShortInfo>.filterByCategory(constraint: String?): List<SegmentShortInfo> {
    // A null, blank or "All" constraint returns the list unchanged; otherwise categories must
    // match exactly after trimming, case-sensitively.
    val trimmedConstraint = constraint?.trim()
        ?.takeIf { it.isNotEmpty() && it != FILTER_ITEM_ALL }
        ?: return this

    return filter {
        it.categories.map { cat -> cat.trim() }.contains(trimmedConstraint)
    }
}
