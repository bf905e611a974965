/*
 * Sizes a match-parent WebView item so it fills whatever viewport height the other items leave,
 * but never less than a dp minimum; all other items are measured by the normal LinearLayoutManager
 * rules. onLayoutChildren keeps the recycler and state only while the super layout pass runs, so
 * measureChildWithMargins can look ahead at the items that follow. Outside that pass both are
 * null, and a web view is re-measured from the last size cached for its position. Every
 * measurement is cached per layout position, and the stretch step sums those cached heights above
 * and below the web view.
 */
package com.calravel.pma.feature.main.view.live

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView.LayoutParams
import androidx.recyclerview.widget.RecyclerView.Recycler
import androidx.recyclerview.widget.RecyclerView.State
import com.calravel.commons.android.util.Ui

internal class StationLayoutLayoutManager(context: Context) : LinearLayoutManager(context) {

    private var recycler: Recycler? = null
    private var state: State? = null
    private val cacheObjectDecorInsets = Rect()
    /**
     * Keyed by layout position; an entry lives until that position is measured again.
     */
    private val measuredSizeSpecCache = LinkedHashMap<Int, MeasuredSize>()

    override fun onLayoutChildren(recycler: Recycler, state: State) {
        this.recycler = recycler
        this.state = state
        super.onLayoutChildren(recycler, state)
        // Clearing here makes any measurement made outside a layout pass take the cached path
        // below.
        this.recycler = null
        this.state = null
    }

    override fun measureChildWithMargins(child: View, widthUsed: Int, heightUsed: Int) {
        val recycler: Recycler? = recycler
        val state: State? = state
        val position: Int = child.recyclerViewLayoutParams.viewLayoutPosition
        // Only a WebView whose height is MATCH_PARENT is stretched; a wrap-content or fixed-height
        // WebView is measured like any other item.
        val isHtml = child is WebView && child.layoutParams.height == LayoutParams.MATCH_PARENT

        if (recycler != null && state != null) {
            if (isHtml) {
                measureHtmlStationLayoutWithMargin(
                    child = child,
                    widthUsed = widthUsed,
                    heightUsed = heightUsed,
                    state = state,
                    recycler = recycler,
                )
            } else {
                super.measureChildWithMargins(child, widthUsed, heightUsed)
            }
            measuredSizeSpecCache[position] = child.measuredSize()
        } else {
            if (isHtml) {
                // If nothing is cached for this position yet, the child is not measured at all in
                // this call.
                measuredSizeSpecCache[position]?.let {
                    child.measure(
                        View.MeasureSpec.makeMeasureSpec(it.widthSpec.size, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(it.heightSpec.size, View.MeasureSpec.EXACTLY)
                    )
                }
            } else {
                super.measureChildWithMargins(child, widthUsed, heightUsed)
                measuredSizeSpecCache[position] = child.measuredSize()
            }
        }
    }

    // A match-parent web view gets at least the minimum height; if the items around it
    // do not fill the viewport, it is stretched over the remaining height.
    private fun measureHtmlStationLayoutWithMargin(
        child: View,
        widthUsed: Int,
        heightUsed: Int,
        state: State,
        recycler: Recycler,
    ) {
        val decorInsets = getItemDecorInsetsForChild(child)
        var recyclerViewHeight = height
        val widthSpec = getChildMeasureSpec(
            width,
            widthMode,
            paddingLeft +
                    widthUsed +
                    paddingRight +
                    child.recyclerViewLayoutParams.leftMargin +
                    child.recyclerViewLayoutParams.rightMargin +
                    decorInsets.left +
                    decorInsets.right,
            child.recyclerViewLayoutParams.width,
            canScrollHorizontally()
        )

        val position = child.recyclerViewLayoutParams.viewLayoutPosition
        // Positions above with no cached entry count as zero. Cached heights are measured sizes
        // only, without margins or decoration insets.
        var consumedHeight: Int = (0 until position).asSequence()
            .mapNotNull { measuredSizeSpecCache[it]?.heightSpec?.size }
            .sum()

        var minimumWebViewHeight = getHtmlMinHeight(child)
        var heightSpec = minimumWebViewHeight + consumedHeight
        // Example: viewport 1000 px, items above 300 px, minimum 248 px (124 dp at density 2)
        // gives 548, below 1000, so the items below are added in.
        var availableHeightExceed = heightSpec < recyclerViewHeight

        if (availableHeightExceed) {
            for (index in position + 1..state.itemCount - 1) {
                // Stops once the running total passes the viewport, so items further down are
                // never fetched or measured.
                if (heightSpec > recyclerViewHeight) {
                    break
                }

                // A following item with no cached size is fetched from the recycler and measured
                // now, and the result is cached for later passes.
                val measuredSpec = measuredSizeSpecCache[index]
                    ?: recycler.getViewForPosition(index).let { view ->
                        super.measureChildWithMargins(view, widthUsed, heightUsed)
                        view.measuredSize().also {
                            measuredSizeSpecCache[index] = it
                        }
                    }
                heightSpec += measuredSpec.heightSpec.size
            }

            // Continuing the example, 200 px of items below gives 748, so the web view grows by
            // 252 to 500 px and the list ends exactly at the viewport bottom.
            if (heightSpec <= recyclerViewHeight) {
                // The following items did not fill the viewport, so the web view
                // takes the remaining height.
                minimumWebViewHeight +=
                    (recyclerViewHeight - heightSpec)
            }

        }

        // The height is EXACTLY, so the web view's own content height plays no part in the result.
        child.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(minimumWebViewHeight, View.MeasureSpec.EXACTLY))
    }

    /**
     * Returns one shared Rect that each call overwrites, so callers must read it before calling
     * again.
     */
    private fun getItemDecorInsetsForChild(child: View): Rect {
        calculateItemDecorationsForChild(child, cacheObjectDecorInsets)
        return cacheObjectDecorInsets
    }

    internal data class MeasuredSize(
        val widthSpec: MeasuredSpec,
        val heightSpec: MeasuredSpec
    )

    @JvmInline
    internal value class MeasuredSpec(val value: Int) {

        /**
         * Masks off the state bits such as MEASURED_STATE_TOO_SMALL and keeps only the pixel size.
         */
        val size: Int
            get() = value and View.MEASURED_SIZE_MASK

        val state: Int
            get() = value and View.MEASURED_STATE_MASK
    }

    private fun View.measuredSize(): MeasuredSize =
        MeasuredSize(
            MeasuredSpec(measuredWidthAndState),
            MeasuredSpec(measuredHeightAndState)
        )

    companion object {

        private const val TAG = "SlLayoutManager"

        // minimum StationLayout html body height
        private const val HTML_STATION_LAYOUT_MIN_HEIGHT_DP = 124f

        // Converts the dp minimum to pixels for the view's own context, so the result follows
        // screen density.
        internal fun getHtmlMinHeight(view: View): Int =
            Ui.dp2px(view.context, HTML_STATION_LAYOUT_MIN_HEIGHT_DP)

        // The cast throws if the view's layout params are not RecyclerView.LayoutParams.
        internal val View.recyclerViewLayoutParams: LayoutParams
            get() = layoutParams as LayoutParams
    }
}
