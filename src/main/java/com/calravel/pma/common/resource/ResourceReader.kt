/*
 * Reads colors, strings and string arrays from the context's Resources, first asking
 * overrideResource for a replacement and using the normal resource only when that returns null.
 * The base hook always returns null, so subclasses decide which ids get replaced.
 */
package com.calravel.pma.common.resource

import android.content.Context
import android.content.res.Resources
import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.calravel.pma.common.android.getColorCompat

/**
 * Read resources using Context.
 */
open class ResourceReader(context: Context) {
    protected val resources: Resources = context.resources

    fun getColor(@ColorRes id: Int) =
        (overrideResource(id) ?: resources.getColorCompat(id, null))

    fun getString(@StringRes id: Int) = (overrideResource(id) ?: resources.getString(id))

    fun getStringArray(@ArrayRes id: Int) = (overrideResource(id) ?: resources.getStringArray(id))

    // for subclasses to override
    protected open fun <T> overrideResource(id: Int): T? = null

}
