/*
 * Inflates one TutorialItemBinding page. A tap anywhere on the item is forwarded to the listener,
 * together with the owning TutorialPageAdapter and the item's absolute position.
 */
package com.calravel.pma.feature.tutorial.view

import android.view.View
import android.view.ViewGroup
import com.calravel.commons.extension.androidx.viewbinding.ViewBindingHolder
import com.calravel.databinding.TutorialItemBinding

class TutorialPageHolder(parent: ViewGroup, listener: TutorialPageAdapter.OnItemClickListener)
    : ViewBindingHolder<TutorialItemBinding>(parent, TutorialItemBinding::inflate) {

    init {
        itemView.setOnClickListener {
            onClick(listener, it)
        }
    }

    private fun onClick(listener: TutorialPageAdapter.OnItemClickListener, v: View) {
        // bindingAdapter is null once the holder is no longer bound, so a tap in that state throws
        // instead of reporting a position that belongs to no adapter.
        val parentAdapter: TutorialPageAdapter? = bindingAdapter as TutorialPageAdapter?
        if (null != parentAdapter) listener.onItemClick(parentAdapter, absoluteAdapterPosition, v)
        else throw IllegalStateException("View holder is detached")
    }
}
