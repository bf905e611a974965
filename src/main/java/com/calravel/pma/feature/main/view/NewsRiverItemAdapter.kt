/*
 * Shows news river segments in a RecyclerView, with each row laid out in a style chosen per
 * segment. The count and positions are read from SegmentCategoryFilter, which also serves as the
 * Filterable filter. A row's view type is its style's ordinal, which is turned back into a style
 * when the view holder is made, and every holder shares one set of image options.
 */
package com.calravel.pma.feature.main.view

import android.content.Context
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.common.rbm.entity.StationLayoutDisplayStyle
import com.calravel.pma.feature.main.view.live.createNewsRiverDisplayImageOptions

/**
 * News river rows of a station layout, filterable by category.
 */
class NewsRiverItemAdapter(
    segments: List<SegmentShortInfo>,
    private val stationLayout: StationLayout,
    private val listener: OnItemClickListener?,
    private val hideDescription: Boolean,
) : RecyclerView.Adapter<NewsRiverItemViewHolder>(), Filterable {

    interface OnItemClickListener {
        fun invoke(info: SegmentShortInfo)

        /**
         * Implementers supply invoke; onItemClick only forwards to it.
         */
        fun onItemClick(info: SegmentShortInfo) = invoke(info)
    }

    private val categoryFilter = SegmentCategoryFilter(this, segments)

    private val displayImageOptions = createNewsRiverDisplayImageOptions()

    override fun getFilter(): Filter = categoryFilter

    override fun getItemCount(): Int = categoryFilter.getCount()

    /**
     * Example: a segment with an empty imageUrl yields NO_THUMB, type 1, and onCreateViewHolder
     * reads entries[1] back as NO_THUMB.
     */
    override fun getItemViewType(position: Int): Int =
        evaluateNewsRiverItemStyle(stationLayout, categoryFilter.getSegment(position)).ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsRiverItemViewHolder =
        NewsRiverItemViewHolder(
            createNewsRiverItemView(
                parent.context,
                NewsRiverItemStyle.entries[viewType],
                stationLayout.displayStyle.displayStyle,
            ),
            listener,
            displayImageOptions,
            hideDescription,
        )

    override fun onBindViewHolder(holder: NewsRiverItemViewHolder, position: Int) {
        // Positions refer to the filter's segments, the same ones getItemViewType used.
        holder.bind(categoryFilter.getSegment(position))
    }

    companion object {
        /**
         * titleMaxLines defaults to null, and the adapter itself never passes it.
         */
        fun createNewsRiverItemView(
            context: Context,
            style: NewsRiverItemStyle,
            displayStyle: StationLayoutDisplayStyle,
            titleMaxLines: Int? = null,
        ): NewsRiverItemView = NewsRiverItemView(context, style, displayStyle.aspectRatio, titleMaxLines)
    }
}
