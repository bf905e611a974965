/*
 * Replaces the custom view in the toolbar root: the child at index 1 is removed first, the first
 * child is kept, and a null view just clears that slot.
 */
package com.calravel.pma.feature.main.view

import android.view.View
import android.widget.FrameLayout
import com.calravel.databinding.LayoutToolbarBinding

fun LayoutToolbarBinding.setToolbarCustomView(view: View?, layoutParams: FrameLayout.LayoutParams?) {
    val toolbarContainer = root
    if (toolbarContainer.childCount > 1) {
        toolbarContainer.removeViewAt(1)
    }
    if (view != null) {
        if (layoutParams != null) {
            toolbarContainer.addView(view, layoutParams)
        } else {
            toolbarContainer.addView(view)
        }
    }
}
