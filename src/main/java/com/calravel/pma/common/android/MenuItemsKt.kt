/*
 * Recolors a menu item's title with a span over the whole text, or its icon with a MULTIPLY
 * filter.
 */
@file:JvmName("MenuItemsKt")

package com.calravel.pma.common.android

import android.graphics.PorterDuff
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem

import androidx.annotation.ColorInt

fun MenuItem.setTitleColor(@ColorInt color: Int) {
    val title = title?.toString().orEmpty()
    val colored = SpannableString(title).also { text ->
        text.setSpan(ForegroundColorSpan(color), 0, title.length, 0)
    }
    setTitle(colored)
}

fun MenuItem.setIconColor(@ColorInt color: Int) {
    // MULTIPLY scales each channel, so white icon pixels take the given color; an item with no
    // icon stays unchanged.
    icon?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
}
