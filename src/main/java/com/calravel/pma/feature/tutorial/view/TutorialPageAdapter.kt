/*
 * Reads the tutorial_pages array once, at construction, into drawable ids; each bound page shows
 * the id at its position, and every holder gets the same click listener.
 */
package com.calravel.pma.feature.tutorial.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calravel.R

/**
 * One page per image of the tutorial_pages array.
 */
class TutorialPageAdapter(
    context: Context,
    private val listener: OnItemClickListener,
) : RecyclerView.Adapter<TutorialPageHolder>() {

    fun interface OnItemClickListener {
        fun onItemClick(adapter: TutorialPageAdapter, position: Int, v: View)
    }

    /**
     * Ids are copied out so the TypedArray can be recycled at once; an entry that is not a
     * resource reads as 0.
     */
    private val pages: IntArray = context.resources.obtainTypedArray(R.array.tutorial_pages).let { array ->
        IntArray(array.length()) { array.getResourceId(it, 0) }.also { array.recycle() }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TutorialPageHolder =
        TutorialPageHolder(parent, listener)

    override fun onBindViewHolder(holder: TutorialPageHolder, position: Int) {
        holder.binding.image.setImageResource(pages[position])
    }

    override fun getItemCount(): Int = pages.size
}
