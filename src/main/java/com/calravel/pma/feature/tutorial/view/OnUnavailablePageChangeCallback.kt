/*
 * Remembers the selected page and whether a drag is under way. A drag that moves the pager passes
 * through settling, which clears the flag; reaching idle with the flag still set means nothing
 * moved.
 */
package com.calravel.pma.feature.tutorial.view

import androidx.viewpager2.widget.ViewPager2

/**
 * Reports a swipe past either end of a pager of [itemCount] pages: a drag that ends without the
 * pager settling on any page.
 */
abstract class OnUnavailablePageChangeCallback(private val itemCount: Int) : ViewPager2.OnPageChangeCallback() {

    private var position = 0
    private var dragging = false

    abstract fun onBeforeFirstPage()

    abstract fun onAfterLastPage()

    override fun onPageSelected(position: Int) {
        this.position = position
    }

    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            ViewPager2.SCROLL_STATE_DRAGGING -> dragging = true
            ViewPager2.SCROLL_STATE_SETTLING -> dragging = false
            ViewPager2.SCROLL_STATE_IDLE -> {
                if (dragging) {
                    // The last page is checked first, so with itemCount 1 only onAfterLastPage
                    // fires; with itemCount 3, a failed drag on page 2 calls onAfterLastPage.
                    if (position == itemCount - 1) {
                        onAfterLastPage()
                    } else if (position == 0) {
                        onBeforeFirstPage()
                    }
                }
                dragging = false
            }
        }
    }
}
