/*
 * Shows up to 100 bookmarks in a plain list. The view starts with a progress bar while a coroutine
 * loads the bookmarks off the main thread, then the coroutine fills the list and hides the
 * progress. Each row shows the segment title, else the program title, else an empty line.
 */
package com.calravel.fragments

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.calravel.App
import com.calravel.R
import com.calravel.app.BaseFragment
import com.calravel.pma.common.rbm.entity.Bookmark
import com.calravel.pma.common.rbm.gw.BookmarkDaoException
import com.calravel.pma.feature.main.view.SegmentDetailsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The user's bookmarks from the backend; a bookmarked segment opens its details.
 */
class BookmarksFragment : BaseFragment(R.layout.fragment_bookmarks) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an action bar the title setup is skipped.
        getActionBar()?.run {
            setTitle(R.string.menu_bookmarks_title)
            setDisplayShowTitleEnabled(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<ListView>(R.id.bookmarksList)!!
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)!!
        val empty = view.findViewById<TextView>(R.id.empty)!!

        // The coroutine is tied to the view's lifecycle, so the load is cancelled when the view is
        // destroyed and never touches dead views.
        viewLifecycleOwner.lifecycleScope.launch {
            val bookmarks: List<Bookmark> = try {
                withContext(Dispatchers.IO) { App.stationsService.retrieveBookmarks(LIMIT, 0) }
            } catch (e: BookmarkDaoException) {
                // Only this exception is caught; the list then stays empty and shows the empty
                // text.
                Log.w(TAG, "Can't load bookmarks", e)
                emptyList()
            }
            progressBar.visibility = View.GONE
            // Set only after loading, so the empty text doesn't show while the progress bar runs.
            list.emptyView = empty
            list.adapter = ArrayAdapter(
                view.context,
                android.R.layout.simple_list_item_1,
                bookmarks.map { it.segment?.title ?: it.program?.title.orEmpty() }
            )
            // position indexes bookmarks directly, since the adapter was built from the same list
            // in the same order. Tapping a bookmark without a segment does nothing.
            list.setOnItemClickListener { _, v, position, _ ->
                bookmarks[position].segment?.let { SegmentDetailsActivity.start(v.context, it) }
            }
        }
    }

    companion object {
        private const val TAG = "BookmarksFragment"
        private const val LIMIT = 100
    }
}
