/*
 * A Boolean property over a view's visibility: the getter compares with VISIBLE, and the setter
 * delegates to setDisplaying.
 */
package com.calravel.commons.ktx.android

import android.view.View

/**
 * Whether the view is shown: true is `View.VISIBLE`, false is `View.GONE`.
 */
var View.isDisplaying: Boolean
    get() = visibility == View.VISIBLE
    /**
     * Gives Java callers setIsDisplaying as the setter name.
     */
    @JvmName("setIsDisplaying")
    set(value) {
        setDisplaying(value)
    }
