/*
 * Colours the query text and its hint by walking the search view's whole view tree.
 */
package com.calravel.commons.extension.androidx.appcompat

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat

/**
 * Gives every text inside the search view (the query and its hint) the colour.
 */
fun SearchView.setAllTextsColor(@ColorRes colorRes: Int) {
    val color = ContextCompat.getColor(context, colorRes)
    // Recurses depth-first through every ViewGroup. A TextView, including the EditText holding the
    // query, is painted and not descended into.
    fun paint(view: View) {
        when (view) {
            is TextView -> {
                view.setTextColor(color)
                view.setHintTextColor(color)
            }
            is ViewGroup -> for (i in 0 until view.childCount) paint(view.getChildAt(i))
        }
    }
    // Starts at the search view itself, which is a ViewGroup.
    paint(this)
}
