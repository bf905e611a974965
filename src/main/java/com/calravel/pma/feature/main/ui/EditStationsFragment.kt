/*
 * Shows an editable, reorderable list of stations whose data lives in EditStationsViewModel and is
 * rendered by a DragAndDropAdapter that shares that view model. Drags start only from the
 * adapter's own drag callback and are routed through an ItemTouchHelper to the view model's
 * moveStation. Tapping items toggles their selection and opens a contextual action mode whose
 * delete entry removes the selected positions. The options menu launches AddStationActivity, and
 * its result adds a station. After every view-model change the adapter is notified so its
 * positions stay in step with the data.
 */
package com.calravel.pma.feature.main.ui

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.calravel.R
import com.calravel.app.BaseFragment
import com.calravel.commons.extension.androidx.viewbinding.viewBinding
import com.calravel.databinding.FragmentEditStationsBinding
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.main.pres.EditStationsViewModel

class EditStationsFragment : BaseFragment(R.layout.fragment_edit_stations) {

    private val viewBinding by viewBinding(FragmentEditStationsBinding::bind)

    internal val viewModel by viewModels<EditStationsViewModel>()

    /**
     * Valid only after onViewCreated has installed a DragAndDropAdapter; before that the cast
     * fails on a null adapter.
     */
    internal val adapter
        get() = viewBinding.recyclerView.adapter as DragAndDropAdapter

    /**
     * Non-null exactly while the contextual action mode is showing; onListItemSelect uses it to
     * decide whether to start or finish one, and onDestroyActionMode resets it.
     */
    internal var actionMode: ActionMode? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actionBar?.title = getString(R.string.edit_stations_fragment_title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val callback: ItemTouchHelper.Callback = ItemTouchHelperCallback()
        val touchHelper = ItemTouchHelper(callback)
        // Long-press dragging is disabled in the callback, so the only way a drag begins is the
        // adapter's last lambda calling startDrag on this helper.
        touchHelper.attachToRecyclerView(viewBinding.recyclerView)

        // The lambda unwraps the holder with !!, so the adapter must never pass null when
        // requesting a drag.
        viewBinding.recyclerView.adapter = DragAndDropAdapter(
            requireContext(),
            viewModel,
            this::onListItemSelect
        ) { holder: DragAndDropAdapter.ViewHolderBase<*>? ->
            touchHelper.startDrag(holder!!)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes any items already in the menu so that only this fragment's entries are shown.
        menu.clear()
        inflater.inflate(R.menu.edit_stations_menu, menu)
    }

    @Deprecated("Deprecated in Java")
    override fun onPrepareOptionsMenu(menu: Menu) {
        val item = checkNotNull(menu.findItem(R.id.menu_add_stations))
        val icon = checkNotNull(item.icon)
        // Mutating first keeps the color filter from tinting other users of the same icon
        // drawable.
        val drawable: Drawable = icon.mutate()
        drawable.setColorFilter(resources.getColor(R.color.actionbar_icons), PorterDuff.Mode.MULTIPLY)
        item.icon = drawable
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_add_stations) {
            val intent = AddStationActivity.getIntent(requireActivity())
            // The result comes back to onActivityResult under the same request code.
            startActivityForResult(intent, ADD_STATION_REQUEST)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ADD_STATION_REQUEST && resultCode == Activity.RESULT_OK) {
            // An OK result without an intent throws here; a null station is silently ignored.
            val station: Station? = AddStationActivity.getSelectedStation(checkNotNull(data))
            station?.let {
                viewModel.addStation(it)
                // A full refresh is used because the position of the new station is not known
                // here.
                adapter.notifyDataSetChanged()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Example: tapping the first item gives a count of 1, which starts the action mode titled with
     * 1. Tapping it again gives 0, and finish runs onDestroyActionMode, which clears the selection
     * and nulls actionMode, so the title update below is skipped.
     */
    private fun onListItemSelect(position: Int) {
        adapter.toggleSelection(position)
        val hasCheckedItems = adapter.selectedCount > 0
        if (hasCheckedItems && actionMode == null) {
            // there are some selected items, start the actionMode
            actionMode = requireActivity().startActionMode(ActionModeCallback())
        } else if (!hasCheckedItems && actionMode != null) {
            // there are no selected items, finish the actionMode
            actionMode!!.finish()
        }
        if (actionMode != null) {
            actionMode!!.title = adapter.selectedCount.toString() + getString(R.string.edit_stations_fragment_selected)
        }
    }

    inner class ActionModeCallback : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater: MenuInflater = mode.menuInflater
            inflater.inflate(R.menu.context_edit_stations_menu, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Returning false tells the framework that the menu was not changed.
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.menu_delete -> {
                    // Deletes by the current adapter positions, refreshes, then finishes the mode,
                    // which clears the selection.
                    viewModel.deleteStations(adapter.selectedPositions)
                    adapter.notifyDataSetChanged()
                    mode.finish()
                    return true
                }
                else -> {}
            }
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            adapter.removeSelection()
            actionMode = null
        }
    }

    private inner class ItemTouchHelperCallback : ItemTouchHelper.Callback() {

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Only vertical drags are allowed; the swipe flags are 0.
            return makeMovementFlags(
                (ItemTouchHelper.UP or ItemTouchHelper.DOWN),
                0
            )
        }

        override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // Blocks dropping onto any row whose item id the view model reports as not editable,
            // so those rows cannot be displaced.
            return viewModel.isEditable(target.itemId)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun onMove(recyclerView: RecyclerView,
                            viewHolder: RecyclerView.ViewHolder,
                            target: RecyclerView.ViewHolder
        ): Boolean {
            // The model is updated before the adapter is notified so the two stay aligned, for
            // example moveStation(2, 1) followed by notifyItemMoved(2, 1); returning true confirms
            // the move to the helper.
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition
            viewModel.moveStation(fromPosition, toPosition)
            adapter.notifyItemMoved(fromPosition, toPosition)
            return true

        }

        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        override fun isItemViewSwipeEnabled(): Boolean {
            return false
        }
    }

    companion object {
        /**
         * Request code matched in onActivityResult.
         */
        private const val ADD_STATION_REQUEST = 1
    }
}
