/*
 * Pairs the flags telling whether skipping back and forward is allowed.
 */
package com.calravel.pma.feature.player

data class SkipStatus(val canSkipPrev: Boolean, val canSkipNext: Boolean)
