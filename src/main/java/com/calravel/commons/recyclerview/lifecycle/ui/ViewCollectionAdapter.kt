/*
 * Adapter that shows a ViewCollection: the collection's view types pick which holder to create,
 * its entries are bound by position, and setViewCollection swaps both lists and signals the change
 * through DiffUtil or a full refresh. Holders are recorded while attached to the window, and
 * lifecycle events of the host Fragment's view or the Activity go only to those holders, on top of
 * the attach, detach and recycle calls each holder gets.
 */
package com.calravel.commons.recyclerview.lifecycle.ui

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.calravel.commons.recyclerview.lifecycle.pres.ViewCollection
import com.calravel.commons.recyclerview.lifecycle.pres.ViewEntry
import com.calravel.commons.recyclerview.lifecycle.pres.ViewType
import java.util.LinkedList

abstract class ViewCollectionAdapter<T : ViewType<*>, VH : ViewCollectionHolder<*, *>>(val defaultVmFactoryProvider: HasDefaultViewModelProviderFactory? = null) : RecyclerView.Adapter<VH>(), LifecycleEventObserver {

    private val types = mutableListOf<T>()
    private val entries = mutableListOf<ViewEntry<*>>()
    protected val attachedHolders: MutableList<VH> = LinkedList()

    /**
     * A Fragment's view lifecycle is replaced each time its view is recreated, so the adapter
     * subscribes to each new view lifecycle owner instead of the fragment itself. An Activity is
     * observed directly, and any other provider gives no container events.
     */
    init {
        // Forward container lifecycle events to the attached holders
        val lf = when (defaultVmFactoryProvider) {
            is Fragment -> {
                defaultVmFactoryProvider.viewLifecycleOwnerLiveData.observe(defaultVmFactoryProvider) { owner ->
                    owner?.lifecycle?.addObserver(this)
                }
                null
            }
            is AppCompatActivity -> defaultVmFactoryProvider.lifecycle
            else -> null
        }
        lf?.addObserver(this)
    }

    fun setViewCollection(value: ViewCollection<T>, useDiff: Boolean = true) {
        // The diff must be computed before the entries are cleared below, because the callback
        // holds this same list. Example: old [A, B] and new [B], matched by position, give a
        // change at 0 and a removal at 1.
        val result = when (useDiff) {
            true -> DiffUtil.calculateDiff(ViewCollectionDiffCallback(entries, value.entries), false)
            false -> null
        }
        types.clear()
        types.addAll(value.viewTypes)
        entries.clear()
        entries.addAll(value.entries)
        if (result != null) {
            result.dispatchUpdatesTo(this)
        } else
            notifyDataSetChanged()
    }

    final override fun getItemViewType(position: Int) = entries[position].viewTypeIndex

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // The entry's viewTypeIndex serves as the RecyclerView view type and is turned back into
        // an index into types here, so it must be a valid index into the collection's viewTypes.
        val vt = types[viewType]
        return onCreateViewHolder(parent, vt)
    }

    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: T): VH

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(entries[position])
    }

    override fun getItemCount() = entries.size

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
    }

    override fun onViewRecycled(holder: VH) {
        holder.onViewRecycled()
    }

    override fun onViewAttachedToWindow(holder: VH) {
        holder.onViewAttachedToWindow()
        attachedHolders += holder
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        holder.onViewDetachedFromWindow()
        attachedHolders -= holder
    }

    /**
     * Only holders currently attached to the window receive container events.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        attachedHolders.forEach {
            it.handleContainerLifecycleEvent(event)
        }
    }

    class ViewCollectionDiffCallback(private val old: List<ViewEntry<*>>, private val new: List<ViewEntry<*>>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return old.size
        }

        override fun getNewListSize(): Int {
            return new.size
        }

        /**
         * Equality of the entries decides whether an item at the same position is redrawn.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = old[oldItemPosition] == new[newItemPosition]

        // Items are matched by position only
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldItemPosition == newItemPosition
    }
}
