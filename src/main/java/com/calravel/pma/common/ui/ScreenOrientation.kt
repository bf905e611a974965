/*
 * Maps the context's current configuration orientation onto a two-value enum, and offers a direct
 * landscape check that reads the same configuration value.
 */
package com.calravel.pma.common.ui

import android.content.Context
import android.content.res.Configuration

/**
 * Used for any configuration value other than portrait or landscape, such as undefined.
 */
private val FALLBACK_ORIENTATION = ScreenOrientation.PORTRAIT

val Context.screenOrientation: ScreenOrientation
    get() = when (resources.configuration.orientation) {
        Configuration.ORIENTATION_PORTRAIT -> ScreenOrientation.PORTRAIT
        Configuration.ORIENTATION_LANDSCAPE -> ScreenOrientation.LANDSCAPE
        else -> FALLBACK_ORIENTATION
    }

val Context.isOrientationLandscape: Boolean
    get() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

enum class ScreenOrientation { PORTRAIT, LANDSCAPE }
