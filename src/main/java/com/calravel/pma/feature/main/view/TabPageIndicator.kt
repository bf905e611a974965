/*
 * Builds one centred, padded text tab for each adapter position inside a horizontally scrolling
 * row, and marks only the tab at selectedIndex as selected. A click goes through select, which
 * ignores the tab that is already selected, updates the selected flags and only then notifies the
 * listener. setDataAdapter keeps selectedIndex across rebuilds, so the same position stays
 * selected if the new adapter still has it; if it doesn't, no tab is selected.
 */
package com.calravel.pma.feature.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.calravel.R

/**
 * A scrollable row of text tabs from a [TabPageAdapter]; a click on another tab selects it and
 * reports its position.
 */
class TabPageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : HorizontalScrollView(context, attrs) {

    interface OnTabChangedListener {
        fun onTabChanged(position: Int)
    }

    private val tabLayout = IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle, false)
    private var listener: OnTabChangedListener? = null
    /**
     * Starts at 0, so the first tab shows as selected after the first setDataAdapter without any
     * click. Because of that, a click on tab 0 reports nothing.
     */
    private var selectedIndex = 0

    init {
        isHorizontalScrollBarEnabled = false
        addView(tabLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setDataAdapter(adapter: TabPageAdapter) {
        // Removes tabs from any earlier adapter so that child index i is always adapter position
        // i, which updateSelection relies on.
        tabLayout.removeAllViews()
        for (position in 0 until adapter.count) {
            val tab = TextView(context).apply {
                text = adapter.getPageTitle(position)
                gravity = Gravity.CENTER
                val padding = resources.getDimensionPixelSize(R.dimen.mainview_tab_padding)
                setPadding(padding, padding, padding, padding)
                // The position is captured per tab, so each click selects the position the tab was
                // built for.
                setOnClickListener { select(position) }
            }
            tabLayout.addView(tab, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        updateSelection()
    }

    fun setOnTabChangedListener(listener: OnTabChangedListener?) {
        this.listener = listener
    }

    private fun select(position: Int) {
        // A repeated click on the selected tab changes nothing and does not call the listener.
        if (position == selectedIndex) return
        selectedIndex = position
        updateSelection()
        // The listener is called after the flags are updated, so it already sees the new tab as
        // selected.
        listener?.onTabChanged(position)
    }

    private fun updateSelection() {
        for (i in 0 until tabLayout.childCount) {
            tabLayout.getChildAt(i).isSelected = i == selectedIndex
        }
    }
}
