/*
 * Shows the tutorial as a full-screen ViewPager2 of pages from TutorialPageAdapter, with the
 * action bar hidden. A tap on a page moves to the next page. A tap on the last page, or the page
 * callback's onAfterLastPage hook, leaves through onBackPressed. That method runs
 * WhenTutorialWatchedUseCase before finishing, so settings record the tutorial as watched. The
 * current page is kept across recreation in the saved-instance Bundle.
 */
package com.calravel.pma.feature.tutorial.view

import android.content.Context
import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import com.calravel.app.BaseActivity
import com.calravel.pma.feature.tutorial.interactor.WhenTutorialWatchedUseCase

class TutorialActivity : BaseActivity() {

    companion object {
        private const val STATE_CURRENT_PAGE = "STATE_CURRENT_PAGE"
    }

    private lateinit var viewPager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()

        val activity = this
        val context: Context = this
        // Click handler, with 3 pages as an example: a tap on position 1 moves to 2. A tap on
        // position 2 gives nextPosition 3, which is not below itemCount, so the activity goes back
        // and the tutorial is marked watched.
        val adapter = TutorialPageAdapter(context) { adapter, position, _ ->
            val nextPosition = position + 1
            if (nextPosition < adapter.itemCount) {
                activity.viewPager.setCurrentItem(nextPosition)
            } else {
                activity.onBackPressed()
            }
        }

        // Restores the page stored by onSaveInstanceState, or uses 0 on a first launch when the
        // Bundle is null.
        val currentPageNumber = savedInstanceState?.getInt(STATE_CURRENT_PAGE, 0) ?: 0
        val viewPager = ViewPager2(context)
        viewPager.adapter = adapter
        // Called after the adapter is set so the position can be applied; false skips the scroll
        // animation when restoring.
        viewPager.setCurrentItem(currentPageNumber, false)
        viewPager.registerOnPageChangeCallback(object : OnUnavailablePageChangeCallback(adapter.itemCount) {
            override fun onBeforeFirstPage() {}

            override fun onAfterLastPage() {
                onBackPressed()
            }
        })
        setContentView(viewPager)
        // The lateinit field is assigned only here. The click lambda reads activity.viewPager at
        // tap time, which comes after this assignment.
        this.viewPager = viewPager
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // viewPager is initialized in onCreate, which runs before any state save.
        outState.putInt(STATE_CURRENT_PAGE, viewPager.currentItem)
        super.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        WhenTutorialWatchedUseCase()
        super.onBackPressed()
    }
}
