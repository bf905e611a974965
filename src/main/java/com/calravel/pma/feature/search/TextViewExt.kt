/*
 * Tints a TextView's text cursor with a single color. On API 29 and up it tints the public cursor
 * drawable. Below that it reads the cursor resource id from the TextView, loads two copies of that
 * drawable, filters both with the color and writes them into the editor object the TextView holds.
 */
package com.calravel.pma.feature.search

import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.TextView
import androidx.annotation.ColorInt

import java.lang.reflect.Field

fun TextView.setTextCursorColor(@ColorInt color: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // The view must already have a cursor drawable; a null one throws here.
        val drawable = textCursorDrawable!!
        drawable.setTint(color);
        // The tinted drawable is assigned back so the view uses it.
        textCursorDrawable = drawable
    } else {
        // Before API 29 the editor's cursor drawables are replaced through private fields.
        val tv: TextView = this
        // Any failure in these reflective steps, such as a field not found, leaves the cursor
        // unchanged and is not reported.
        try {
            val drawableResFieldName = "mCursorDrawableRes"
            val drawableResField = TextView::class.java.getDeclaredField(drawableResFieldName)
            drawableResField.isAccessible = true
            val drawableFieldName = "mCursorDrawable"
            val editorFieldName = "mEditor"
            val editorField = TextView::class.java.getDeclaredField(editorFieldName)
            editorField.isAccessible = true
            val drawableResId = drawableResField.getInt(tv)
            // The cursor drawable field belongs to the editor object, not to TextView, so its
            // class is looked up from that instance.
            val drawableFieldOwner: Any? = editorField[tv]
            val drawableField: Field =
                drawableFieldOwner!!.javaClass.getDeclaredField(drawableFieldName)
            drawableField.isAccessible = true
            val resources: Resources = context.resources
            // The same resource is loaded twice so each array slot holds its own drawable with its
            // own color filter.
            val drawables = arrayOfNulls<Drawable>(2)
            drawables[0] = resources.getDrawable(drawableResId)
            drawables[1] = resources.getDrawable(drawableResId)
            drawables[0]!!.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            drawables[1]!!.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            drawableField[drawableFieldOwner] = drawables
        } catch (_: Throwable) {
        }
    }
}
