package com.calravel.pma.common.auto

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration

/**
 * Android Auto (car mode).
 */
object Auto {

    /**
     * True while the device runs in car mode, e.g. connected to Android Auto.
     */
    @JvmStatic
    fun isCarUiMode(context: Context): Boolean =
        (context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?)
            ?.currentModeType == Configuration.UI_MODE_TYPE_CAR
}
