/*
 * Helpers that make a view clickable with a ripple background and widen its tap area through the
 * parent's TouchDelegate. applyRipple either takes the theme's selectableItemBackground or wraps
 * the current background in a RippleDrawable tinted with colorControlHighlight, which
 * resolveAttrColor reads from the theme. expandTouchArea measures the hit rectangle at once when
 * layout is settled, and otherwise waits for the next layout change.
 */
package com.calravel.pma.common.android

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat

fun View.applyRipple(useStdBgAttribute: Boolean = false) {
    val bg: Drawable?
    if (useStdBgAttribute) {
        // Only one attribute is requested, so its drawable sits at index 0; the array is recycled
        // once it has been read.
        val ta = context.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
        bg = ta.getDrawable(0)
        ta.recycle()
    } else {
        // The existing background stays as the content layer, and the oval mask limits the ripple
        // to an ellipse inside the view's bounds.
        bg = RippleDrawable(
            ColorStateList.valueOf(resolveAttrColor(context, android.R.attr.colorControlHighlight)),
            background,
            ShapeDrawable(OvalShape()).also { it.paint.color = Color.WHITE }
        )
    }
    background = bg
    isClickable = true
    isFocusable = true
}

private fun resolveAttrColor(context: Context, @AttrRes attr: Int): Int {
    val tv = TypedValue()
    // The last parameter makes resource references resolve to their final value
    context.theme.resolveAttribute(attr, tv, true)
    // A non-zero resourceId means the attribute pointed at a colour resource; otherwise data
    // already holds the literal ARGB value.
    return if (tv.resourceId != 0) {
        ContextCompat.getColor(context, tv.resourceId)
    } else {
        tv.data
    }
}

/**
 * Widen tap area to the view.
 * If the view isn't laid out yet, waits for the next layout pass.
 */
fun View.expandTouchArea(extra: Int) {
    // Without a ViewGroup parent there is nowhere to set a TouchDelegate, so the call does
    // nothing.
    val parent = parent as? ViewGroup ?: return
    if (isLaidOut && !isLayoutRequested) {
        val bounds = Rect()
        getHitRect(bounds)
        // A negative inset grows the rectangle on every side, so hit rect (10,10,50,50) with extra
        // 8 becomes (2,2,58,58).
        bounds.inset(-extra, -extra)
        // A parent holds a single touchDelegate, so a later call for a sibling replaces this one.
        parent.touchDelegate = TouchDelegate(bounds, this)
    } else {
        val parentView = parent
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                // The listener removes itself, so the rectangle is computed once and later layout
                // changes leave it stale.
                v.removeOnLayoutChangeListener(this)
                val bounds = Rect()
                this@expandTouchArea.getHitRect(bounds)
                bounds.inset(-extra, -extra)
                parentView.touchDelegate = TouchDelegate(bounds, this@expandTouchArea)
            }
        })
    }
}
