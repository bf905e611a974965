/*
 * Converts a dp value to pixels by multiplying it by the system display density, for both Int and
 * Float receivers.
 */
package com.calravel.pma.common.ui

import android.content.res.Resources

@Deprecated("Use Ui.dp2px instead")
val Int.dp2px: Float
    get() = this * Resources.getSystem().displayMetrics.density

@Deprecated("Use Ui.dp2px instead")
val Float.dp2px: Float
    get() = this * Resources.getSystem().displayMetrics.density
