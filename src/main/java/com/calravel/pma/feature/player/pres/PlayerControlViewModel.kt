package com.calravel.pma.feature.player.pres

/**
 * Skip steps are asymmetric: ten seconds back, thirty forward.
 */
private const val SKIP_BACKWARD_IN_MILLIS = 10_000L   // 10s
private const val SKIP_FORWARD_IN_MILLIS = 30_000L
