/*
 * A spacer view whose height follows the top status-bar inset. It consumes the insets, and it
 * needs layoutParams assigned before the insets arrive.
 */
package com.calravel.pma.common.android.ui

import android.content.Context
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class TopInsetsView(context: Context) : View(context) {
    init {
        ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
            val newH = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            v.layoutParams.height = newH
            WindowInsetsCompat.CONSUMED
        }
    }
}
