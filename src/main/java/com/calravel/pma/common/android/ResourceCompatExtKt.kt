/*
 * Resolves a color resource with an explicit theme, which may be null, through ResourcesCompat.
 */
@file:JvmName("ResourceCompatExtKt")

package com.calravel.pma.common.android

import android.content.res.Resources

import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat

@ColorInt
fun Resources.getColorCompat(id: Int, theme: Resources.Theme?): Int = ResourcesCompat.getColor(this, id, theme)
