/*
 * Hosts one station's fragment inside this FrameLayout. Changing selectedStationPosition asks the
 * adapter for the fragment at that position and swaps it into this view through the child fragment
 * manager of the enclosing LiveFragment. The view therefore needs an id and must sit inside a
 * LiveFragment, since the container id and findFragment depend on both.
 */
package com.calravel.pma.feature.main.view.live

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment

class StationGroupView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private lateinit var onTouchListener: View.OnTouchListener

    var adapter: CurrentBadStationGroupAdapter? = null

    var selectedStationPosition: Int = POSITION_UNSET
    set(position) {
        // Setting the same position again does nothing. The fragment is swapped before the field
        // is stored, so updateView receives the new value as its parameter.
        if(field != position) {
            updateView(position)
            field = position
        }
    }

    companion object {
        const val POSITION_UNSET = -1
        private const val TAG: String = "StationGroupView"
    }


    override fun setOnTouchListener(l: View.OnTouchListener) {
        this.onTouchListener = l
    }

    /**
     * You'll have to update the underlying data/cache for your adapter before calling notifyDataSetChanged()
     * **/
    @Deprecated("modify underlying data/cache and then call notify data set changed ")
    fun updateCurrentStation() {
        // Unlike updateCurrentView, this passes an unset position through, and any exception is
        // printed and swallowed.
        try {
            updateView(selectedStationPosition)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateCurrentView() {
        val position = selectedStationPosition
        if (position == POSITION_UNSET) {
            Log.w(TAG, "updateCurrentView: trying to update POSITION_UNSET position")
            return
        }
        updateView(position)
    }

    private fun updateView(position: Int) {
        // With no adapter, nothing is shown and the call returns quietly.
        val adapter = adapter ?: return
        val view: Fragment = adapter.getView(position)
        // findFragment throws if this view is not inside a LiveFragment. replace uses this view's
        // id as the container, removing any fragment previously placed there.
        findFragment<LiveFragment>().childFragmentManager
            .beginTransaction()
            .replace(id, view)
            .commit()
    }

}
