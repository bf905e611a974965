/*
 * Short static accessors that resolve string, boolean, integer and colour resource ids against the
 * Resources returned by Ctx.res(), for callers with no Context.
 */
package com.calravel.commons.extension.android.content.res

import android.content.res.Resources
import androidx.annotation.BoolRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.IntegerRes
import androidx.annotation.StringRes
import com.calravel.commons.android.app.Ctx

/**
 * The application's resources, for code that has no context at hand.
 */
object Res {

    @JvmStatic
    fun get(): Resources = Ctx.res()

    @JvmStatic
    fun str(@StringRes id: Int): String = get().getString(id)

    /**
     * Formats the string resource with the arguments as getString does; the spread passes them as
     * separate varargs, not as one array.
     */
    @JvmStatic
    fun str(@StringRes id: Int, vararg formatArgs: Any?): String = get().getString(id, *formatArgs)

    @JvmStatic
    fun bool(@BoolRes id: Int): Boolean = get().getBoolean(id)

    @JvmStatic
    fun intg(@IntegerRes id: Int): Int = get().getInteger(id)

    /**
     * Passing a null theme means the colour is resolved without any activity theme.
     */
    @JvmStatic
    @ColorInt
    fun color(@ColorRes id: Int): Int = get().getColor(id, null)
}
