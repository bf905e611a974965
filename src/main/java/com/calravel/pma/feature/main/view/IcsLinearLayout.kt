/*
 * Builds a themed horizontal LinearLayout whose dividers can be switched off.
 */
package com.calravel.pma.feature.main.view

import android.content.Context
import android.widget.LinearLayout

/**
 * A horizontal row styled from the theme attribute [themeAttr]; with [showDividers] its theme
 * divider is drawn between children.
 */
class IcsLinearLayout(context: Context, themeAttr: Int, showDividers: Boolean) :
    LinearLayout(context, null, themeAttr) {

    init {
        orientation = HORIZONTAL
        // When dividers are wanted, whatever the theme sets is kept; only false forces none.
        if (!showDividers) {
            this.showDividers = SHOW_DIVIDER_NONE
        }
    }
}
