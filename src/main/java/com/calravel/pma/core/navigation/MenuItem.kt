/*
 * Describes one menu entry: its key, shown title, icon resource and the navigation request to run
 * when it is chosen.
 */
package com.calravel.pma.core.navigation

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class MenuItem(
    val key: String,
    val title: CharSequence,
    @DrawableRes val iconResId: Int,
    val navigationRequest: NavigationRequest?,
    val originalKey: String? = null
) {
    /**
     * Takes the title and icon from args when they hold non-zero "name" and "icon" ints, and
     * otherwise from the given resource ids. For example, args with name 0 and a set icon keep
     * titleResId but use the args icon. The title string is resolved through context.
     */
    @SuppressLint("DiscouragedApi")
    constructor(context: Context,
        key: String,
        @StringRes titleResId: Int,
        @DrawableRes iconResId: Int,
        navigationRequest: NavigationRequest,
        args: Bundle? = null,
        originalKey: String? = null
    ) : this(
        key,
        (if (args != null && args.getInt("name") != 0) args.getInt("name") else titleResId).let { context.getString(it) },
        if (args != null && args.getInt("icon") != 0) args.getInt("icon") else iconResId,
        navigationRequest,
        originalKey
    )
}
