package com.calravel.player.base

/**
 * Log tag for this file; no other code in this file reads it.
 */
private const val TAG = "SbtPlayerBase"
