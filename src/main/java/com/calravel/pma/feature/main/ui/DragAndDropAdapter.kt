/*
 * Shows EditStationsViewModel.stations in a RecyclerView and tracks which rows are picked. The
 * selection is a set of adapter positions owned here. Rows never change it themselves; they pass
 * their position to onItemSelect, and the set changes only through toggleSelection and
 * removeSelection. The station list is read from the view model on every count and bind, and an
 * editable row's handle hands its holder to onStartDrag.
 */
package com.calravel.pma.feature.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.calravel.R
import com.calravel.databinding.ListItemDragndrppBinding
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.main.pres.EditStationsViewModel

/**
 * The user's stations in their order. A long press selects or unselects a row (a plain click
 * does so once something is selected); editable rows are dragged by their handle.
 */
class DragAndDropAdapter(
    private val context: Context,
    private val viewModel: EditStationsViewModel,
    private val onItemSelect: (Int) -> Unit,
    private val onStartDrag: (ViewHolderBase<*>?) -> Unit,
) : RecyclerView.Adapter<DragAndDropAdapter.ViewHolderBase<*>>() {

    /**
     * Holds adapter positions, not station ids. Moving or removing rows leaves it unchanged; only
     * toggleSelection and removeSelection change it.
     */
    private val selected = mutableSetOf<Int>()

    val selectedCount: Int
        get() = selected.size

    /**
     * Returns a copy, so callers can iterate it while the selection keeps changing.
     */
    val selectedPositions: Set<Int>
        get() = selected.toSet()

    init {
        // Stable ids come from getItemId, which uses station ids, so RecyclerView can keep each
        // row's holder when rows move.
        setHasStableIds(true)
    }

    fun toggleSelection(position: Int) {
        // remove returns false when the position was absent, so one call both selects and
        // unselects: toggling 3 on {1} gives {1, 3}, and toggling 3 again gives {1}.
        if (!selected.remove(position)) selected.add(position)
        // Only this row is bound again, which repaints its background from the set.
        notifyItemChanged(position)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun removeSelection() {
        selected.clear()
        // Any row may have been selected, so every row is bound again to repaint its background.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = viewModel.stations.size

    /**
     * Station ids are Int and are widened to Long; stable ids rely on no two stations sharing an
     * id.
     */
    override fun getItemId(position: Int): Long = viewModel.stations[position].id.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBase<*> =
        StationHolder(ListItemDragndrppBinding.inflate(LayoutInflater.from(context), parent, false))

    /**
     * StationHolder is the only holder onCreateViewHolder makes, so the cast always succeeds.
     */
    override fun onBindViewHolder(holder: ViewHolderBase<*>, position: Int) {
        (holder as StationHolder).bind(viewModel.stations[position])
    }

    abstract class ViewHolderBase<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: T)
    }

    private inner class StationHolder(private val vb: ListItemDragndrppBinding) : ViewHolderBase<Station>(vb.root) {

        @SuppressLint("ClickableViewAccessibility")
        override fun bind(item: Station) {
            vb.text1.text = item.name
            // Colours the row from the set using the holder's current position.
            val isSelected = bindingAdapterPosition in selected
            itemView.setBackgroundColor(
                ContextCompat.getColor(context, if (isSelected) R.color.mainview_item_selected else R.color.mainview_item_normal)
            )
            itemView.setOnLongClickListener {
                // The position is read when the press happens, not at bind time, so a row that has
                // moved reports where it is now. Returning true consumes the long press, so no
                // plain click follows it.
                onItemSelect(bindingAdapterPosition)
                true
            }
            itemView.setOnClickListener {
                // A plain click changes the selection only once at least one row is selected; with
                // none selected it does nothing.
                if (selected.isNotEmpty()) onItemSelect(bindingAdapterPosition)
            }
            // The view model decides this from the station id on every bind. Rows that are not
            // editable get an INVISIBLE handle, which still takes its space.
            val editable = viewModel.isEditable(item.id.toLong())
            vb.dragHandle.visibility = if (editable) View.VISIBLE else View.INVISIBLE
            // A drag starts on the first touch of the handle rather than after a long press. The
            // listener returns false, leaving the event unconsumed for other handlers.
            vb.dragHandle.setOnTouchListener { _, event ->
                if (editable && event.actionMasked == MotionEvent.ACTION_DOWN) onStartDrag(this)
                false
            }
        }
    }
}
