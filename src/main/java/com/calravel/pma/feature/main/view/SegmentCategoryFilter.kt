/*
 * Filters a segment list by category for a RecyclerView adapter, exposing results through getCount
 * and getSegment rather than as a list. performFiltering runs filterByCategory on the original
 * segments. publishResults stores the count, rebuilds segmentsAccessor from the result with
 * onFilter and tells the adapter to refresh.
 */
package com.calravel.pma.feature.main.view

import android.widget.Filter
import androidx.recyclerview.widget.RecyclerView
import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.feature.main.logic.filterByCategory
import kotlin.math.min

/**
 * Filters segments by their category.
 */
class SegmentCategoryFilter(
    private val adapter: RecyclerView.Adapter<*>,
    private val originalSegments: List<SegmentShortInfo>,
    private val maxItemsToShow: Int? = null,
    onFilter: ((List<SegmentShortInfo>) -> (Int) -> SegmentShortInfo)? = null
) : Filter() {

    private val onFilter: (List<SegmentShortInfo>) -> (Int) -> SegmentShortInfo
    private var segmentsAccessor: (Int) -> SegmentShortInfo

    private var filteredCount = listOfNotNull(originalSegments.size, maxItemsToShow).min()

    init {
        // The default accessor cuts the list to maxItemsToShow and wraps indices with modulo. For
        // three segments, index 4 returns the segment at 1.
        this.onFilter = onFilter ?: createDefaultAccessor(maxItemsToShow)
        segmentsAccessor = this.onFilter(originalSegments)
    }

    /**
     * publishResults stores the full filtered size, so the cap is applied here. With
     * maxItemsToShow 5 and 8 matches, the count is 5.
     */
    fun getCount(): Int {
        return maxItemsToShow.let {
            if (it == null) {
                filteredCount
            }
            else {
                min(filteredCount, it)
            }
        }
    }

    fun getSegment(index: Int) = segmentsAccessor(index)

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val filteredSegments = filterByCategory(
            segments = originalSegments,
            constraint = constraint?.toString()
        )

        return FilterResults().apply {
            values = filteredSegments
            count = filteredSegments.size
        }
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults) {
        filteredCount = results.count
        @Suppress("UNCHECKED_CAST")
        segmentsAccessor = onFilter(results.values as List<SegmentShortInfo>)

        adapter.notifyDataSetChanged()
    }
}

fun createDefaultAccessor(maxItemsToShow: Int?): (List<SegmentShortInfo>) -> (Int) -> SegmentShortInfo {
    return {
        val itemsToShow = it.limit(maxItemsToShow)
        val listSize = itemsToShow.size
        ({ index: Int -> itemsToShow[index % listSize] })
    }
}

/**
 * Returns the first n elements, or the list itself when n is null.
 */
fun <T> List<T>.limit(n: Int?) = n?.let { take(it) } ?: this
