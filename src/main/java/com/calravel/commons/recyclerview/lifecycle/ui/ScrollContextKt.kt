/*
 * Formats a ScrollContext as readable text, naming the scroll state and the direction of any
 * nonzero deltas.
 */
@file:JvmName("ScrollContextKt")

package com.calravel.commons.recyclerview.lifecycle.ui

import androidx.recyclerview.widget.RecyclerView

fun ScrollContext.getDebugString(): String {
    val state = when (scrollState) {
        RecyclerView.SCROLL_STATE_IDLE -> "IDLE"
        RecyclerView.SCROLL_STATE_DRAGGING -> "DRAGGING"
        RecyclerView.SCROLL_STATE_SETTLING -> "SETTLING"
        else -> error("Unknown scroll state: $scrollState")
    }
    val dxDir = if (dx > 0) "RIGHT" else if (dx < 0) "LEFT" else null
    val dyDir = if (dy > 0) "DOWN" else if (dy < 0) "UP" else null
    // With both axes moving, dx=3 and dy=-2 give "RIGHT UP"; one moving axis gives only its word;
    // zero deltas give null and the short form below.
    val dir = if (dxDir != null && dyDir != null) "$dxDir $dyDir" else dxDir ?: dyDir
    return if (dir != null)
        "ScrollContext(state=$state, dir=$dir ($dx, $dy))"
    else
        "ScrollContext(state=$state)"
}
