/*
 * Shows a station layout's RSS feed as a RecyclerView grid that scrolls horizontally, or lays out
 * fully as vertical rows in fit-width mode, with a progress bar shown until the feed configuration
 * is available. onBind takes the entry's RssGridState and passes it to AsyncExtra.refresh. Cached
 * data is drawn at once; otherwise onReceiveAsyncResult later fades the grid in and may insert a
 * "show more" entry through the shared StationLayoutsViewStore. showGrid builds the adapter, wires
 * the chip filter, configures orientation, span count, height and decorations, and starts the
 * Autoscroll handler, which stops when the hosting activity stops. The filter chip position and
 * the scroll position and offset are written into rssGridState, and onBind later restores the
 * scroll from the entry's state.
 */
package com.calravel.pma.feature.main.view.live

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.calravel.App
import com.calravel.R
import com.calravel.async.AsyncExtra
import com.calravel.commons.android.app.DefaultActivityLifecycleCallbacks
import com.calravel.commons.android.util.Ui
import com.calravel.commons.ktx.android.inflate
import com.calravel.commons.ktx.android.setDisplaying
import com.calravel.databinding.ItemLiveRssBinding
import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.main.enitity.SegmentFeed
import com.calravel.pma.feature.main.logic.FeedConfiguration
import com.calravel.pma.feature.main.logic.GetFilterCriteriaUseCase
import com.calravel.pma.feature.main.pres.LiveItemViewType
import com.calravel.pma.feature.main.pres.StationLayoutsViewModel
import com.calravel.pma.feature.main.pres.StationLayoutsViewStore
import com.calravel.pma.feature.main.pres.isRssButRiverDisplayStyle
import com.calravel.pma.feature.main.pres.mapper.StationLayoutToEntryMapper
import com.calravel.pma.feature.main.ui.ItemsPerPageIndicatorDecoration
import com.calravel.pma.feature.main.view.newsRiverItemDividerDecoration
import com.calravel.pma.common.android.widget.HorizontalChipFilterView
import com.calravel.rbm.impl.TimeUtils
import dagger.hilt.android.EntryPointAccessors

/**
 * A reusable row holder, so every decoration, listener and autoscroll set for one StationLayout
 * must be undone or replaced when another is bound.
 */
internal class RssHolder(parent: ViewGroup) :
    Holder<LiveItemViewType.RSS, StationLayout>(parent.inflate(R.layout.item_live_rss)), AsyncExtra.Listener<FeedConfiguration, RssGridState, RssHolder>,
    DefaultActivityLifecycleCallbacks {
    /**
     * Set when showGrid or rowsNumber cuts off items beyond verticalCount, and passed to
     * processShowMoreViewLogic in addRssMore; animatedUpdateWith clears it before recomputing.
     */
    private var flagNotAllElementVisible = false
    /**
     * State returned by AsyncExtra.refresh; the filter listener, scroll listener and addRssMore
     * dereference it with !!, so it must be set by onBind before any of them runs.
     */
    private var rssGridState: RssGridState? = null
    /**
     * The same 10dp gap is used by the spacing decoration, by getColumns and by the height formula
     * in resolveGridHeight.
     */
    private val rssItemSpacingPx: Int = Ui.dp2px(parent.context, 10f)
    private val spaceItemDecoration: SpaceItemDecoration = SpaceItemDecoration(rssItemSpacingPx)
    private val vb: ItemLiveRssBinding = ItemLiveRssBinding.bind(itemView)
    /**
     * Padding from the inflated layout, kept so updLayoutManagerScroll adds its extra padding to
     * this base and not to an already increased value.
     */
    private val gridPaddingLeft: Int = vb.newsGridView.paddingLeft

    private val gridView: RecyclerView
        get() : RecyclerView = vb.newsGridView

    private val autoscroll: Autoscroll = Autoscroll()
    private val snapHelper: LinearSnapHelper = LinearSnapHelper()
    private val context: Context
    /**
     * Tracks whether newsRiverListDivider is attached, so it is added at most once and removed
     * when the next layout no longer needs it.
     */
    private var newsRiverListDividerAdded = false
    private val newsRiverListDivider: DividerItemDecoration

    /**
     * Same add-once bookkeeping for the page indicator dots.
     */
    private var newsRiverRssDotsAdded = false
    private val itemsPerPageIndicatorDecoration: ItemsPerPageIndicatorDecoration

    init {
        context = itemView.context
        newsRiverListDivider = context.newsRiverItemDividerDecoration()
        itemsPerPageIndicatorDecoration = ItemsPerPageIndicatorDecoration()

        // The span count and orientation are set later by updLayoutManagerFitWidth or
        // updLayoutManagerScroll; vertical scrolling is off so a fit-width grid shows its rows
        // through its height inside the parent list.
        gridView.layoutManager = object : GridLayoutManager(context, -1) {
            override fun canScrollVertically() = false
        }

        // Records the scroll position into rssGridState whenever the scroll state changes.
        gridView.addOnScrollListener(ScrollListener())
        gridView.isVerticalScrollBarEnabled = false
        gridView.addItemDecoration(spaceItemDecoration)
    }

    override fun onBind(item: StationLayout) {
        // The entry's extra must be an RssGridState; the cast fails for any other type.
        val rss = getEntry().extra as RssGridState

        // Read before refresh; together with non-null data it decides whether the grid is drawn
        // now or left in the loading state.
        val requestData = rss.requestData()
        // Passes the previous state and this holder as listener, so a result arriving later comes
        // back through onReceiveAsyncResult.
        rssGridState = AsyncExtra.refresh(rssGridState, rss, this) as RssGridState?

        val data = rss.data
        if (requestData && data != null) {
            showGrid(item, data)

            // LinearSnapHelper ignores attaching to the RecyclerView it is already attached to, so
            // detaching first forces it to attach again.
            if (item.isRssButRiverDisplayStyle() || item.autoscrollDelay > 0) {
                snapHelper.attachToRecyclerView(null)
                snapHelper.attachToRecyclerView(gridView)
            }
            (gridView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                rss.position,
                rss.scrollDx
            )
        } else {
            // Warns only when data was requested but none is available, with the failure's
            // exception when the result holds one.
            if (requestData) {
                Log.w(TAG, "error providing rss", rss.result?.exceptionOrNull())
            }

            // Hides the filter and drops its listener so a previous binding's chips cannot
            // re-filter this row.
            vb.filter.apply {
                visibility = View.GONE
                onItemSelectListener = null
            }
            vb.progressBar.visibility = View.VISIBLE
            // INVISIBLE instead of GONE keeps the grid in layout, and updLayoutManager with null
            // infos sizes it for zero elements.
            gridView.visibility = View.INVISIBLE
            gridView.adapter = null
            updLayoutManager(item, null)
        }
        // Attaches snapping for river style or autoscrolling rows also while loading; on the data
        // path this repeats the attach above and has no further effect.
        if (item.isRssButRiverDisplayStyle() || item.autoscrollDelay > 0) snapHelper.attachToRecyclerView(
            gridView
        )
    }

    /**
     * Only a successful result redraws; on failure the progress bar stays.
     */
    override fun onReceiveAsyncResult(state: RssGridState, result: Result<FeedConfiguration>) {
        if (result.isSuccess) {
            animatedUpdateWith(result.getOrThrow())
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Reacts only to the activity this holder's views belong to, and unregisters so the
        // callback does not keep firing for it.
        if (activity == context) {
            autoscroll.stop()
            (context as Activity).application.unregisterActivityLifecycleCallbacks(this)
        }
    }

    /**
     * Fades the grid in, clears flagNotAllElementVisible so showGrid recomputes it, then offers
     * the show-more entry based on that new value.
     */
    private fun animatedUpdateWith(data: FeedConfiguration) {
        gridView.isFocusable = false
        val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.fadein)
        animation.reset()
        gridView.startAnimation(animation)
        flagNotAllElementVisible = false
        showGrid(rssGridState!!.stationLayout, data)
        addRssMore()
    }

    /**
     * Gets the StationLayoutsViewStore through the Hilt entry point and, inside updateItems for
     * this station, inserts the entry built by processShowMoreViewLogic right after this holder's
     * entry; when that builder returns null the collection is returned unchanged.
     */
    private fun addRssMore() {
        val station: Station = rssGridState!!.station
        val s: StationLayout = rssGridState!!.stationLayout
        val stationId: Int = station.id

        val context = itemView.context

        val entryPoint = EntryPointAccessors
            .fromApplication(
                context, RssHolderInjections::class.java
            )
        entryPoint
            .stationLayoutViewStore()
            .updateItems(stationId) { coll ->
                val entity2ViewEntryMapper = StationLayoutToEntryMapper(coll, station)
                val vm =
                    StationLayoutsViewModel.processShowMoreViewLogic(
                        entity2ViewEntryMapper,
                        s,
                        flagNotAllElementVisible
                    )

                vm?.let {
                    val index = coll.entries.indexOf(getEntry())
                    coll.entries.add(index + 1, vm)
                }
                coll
            }
    }

    private fun showGrid(item: StationLayout, data: FeedConfiguration) {
        // Only fit-width river style caps the rows: with verticalCount 3 and 5 items the adapter
        // gets limit 3 and the flag is set.
        val limit: Int? =
            if (item.isFitWidth && item.isRssButRiverDisplayStyle()) {
                if (item.verticalCount < data.segmentFeed.segmentShortInfos.size) {
                    flagNotAllElementVisible = true
                }
                item.verticalCount
            } else null

        val segmentShortInfos = data.segmentFeed.segmentShortInfos

        val adapter = RssGridAdapter(gridView.context, item, data, limit)
        // Filter wiring runs before the adapter is attached and needs rssGridState for the saved
        // chip position.
        updateFilter(item, data.segmentFeed, adapter)
        updLayoutManager(item, segmentShortInfos)

        gridView.adapter = adapter

        vb.progressBar.setDisplaying(false)
        gridView.setDisplaying(true)

        // Negative autoscrollDelay values are clamped to 0, which leaves autoscroll off.
        val delayMs: Long = TimeUtils.seconds(maxOf(item.autoscrollDelay, 0))

        // Stopping first keeps a single pending autoscroll message across rebinds.
        autoscroll.stop()
        // Autoscroll runs only in horizontal (not fit-width) mode and not when accessibility with
        // touch is enabled; unregistering before registering keeps this holder registered once.
        if (delayMs > 0 && !item.isFitWidth && !App.isAccessibilityWithTouchEnabled()) {
            autoscroll.start(delayMs)
            (context.applicationContext as Application).unregisterActivityLifecycleCallbacks(this)
            (context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
        }
    }

    /**
     * An empty criteria list hides the filter; otherwise the chip saved in rssGridState.filterPos
     * is checked and applied, and each filter result resizes the grid for the filtered count.
     */
    private fun updateFilter(item: StationLayout, feed: SegmentFeed, filterable: Filterable) {
        val filterCriteria: List<String> = GetFilterCriteriaUseCase.invoke(item, feed)
        val hideFilter: Boolean = filterCriteria.isEmpty()
        vb.filter.setDisplaying(hideFilter.not())
        if (hideFilter.not()) {
            vb.filter.items = filterCriteria

            val gridFilter = filterable.filter
            val filterNotifier = Filter.FilterListener { count ->
                val maxHeight = Ui.getDisplayWidthPixels(context)
                vb.newsGridView.layoutParams.height =
                    resolveGridHeight(item, maxHeight, count)
            }

            val selected: Int = rssGridState!!.filterPos
            vb.filter.setChecked(selected, true)
            gridFilter.filter(filterCriteria[selected], filterNotifier)
            vb.filter.onItemSelectListener = object : HorizontalChipFilterView.OnItemSelectedListener {
                override fun onItemSelected(filter: String, position: Int) {
                    gridFilter.filter(filter, filterNotifier)
                    rssGridState!!.filterPos = position
                }
            }
        }
    }

    private fun updLayoutManager(
        stationLayout: StationLayout,
        infos: List<SegmentShortInfo>?
    ) {
        // A null list, the loading state, counts as zero elements.
        val elementsCount = infos?.size ?: 0
        //divider between news river items
        if (stationLayout.isRssButRiverDisplayStyle() && stationLayout.isFitWidth) {
            if (newsRiverListDividerAdded.not()) {
                gridView.addItemDecoration(newsRiverListDivider)
                newsRiverListDividerAdded = true
            }
        } else if (newsRiverListDividerAdded) {
            gridView.removeItemDecoration(newsRiverListDivider)
            newsRiverListDividerAdded = false
        }

        //page indicator dots

        if (stationLayout.isRssButRiverDisplayStyle() && stationLayout.isFitWidth.not() && stationLayout.autoscrollDelay <= 0 && elementsCount > 1) {
            // Dots are used only for a horizontally scrolling river row without autoscroll and
            // with more than one item.
            if (newsRiverRssDotsAdded.not()) {
                gridView.addItemDecoration(itemsPerPageIndicatorDecoration)
                newsRiverRssDotsAdded = true
            }
        } else if (newsRiverRssDotsAdded) {
            gridView.removeItemDecoration(itemsPerPageIndicatorDecoration)
            newsRiverRssDotsAdded = false
        }

        // Height is set even while loading; orientation and spans are only configured once infos
        // exist.
        val maxHeight = Ui.getDisplayWidthPixels(context)
        gridView.layoutParams.height =
            resolveGridHeight(stationLayout, maxHeight, elementsCount)

        if (infos == null)
            return

        if (stationLayout.isFitWidth) {
            updLayoutManagerFitWidth(stationLayout, maxHeight, infos.size)
        } else {
            updLayoutManagerScroll(stationLayout)
        }
    }

    /**
     * River style wraps content. Other styles use rows times the item height, plus one 10dp gap
     * above, between and below rows, plus the category label height; two rows add three gaps, i.e.
     * 30dp.
     */
    private fun resolveGridHeight(item: StationLayout, maxHeight: Int, elementsCount: Int): Int {
        if (item.isRssButRiverDisplayStyle()) {
            return ViewGroup.LayoutParams.WRAP_CONTENT
        }
        val rowsNumber = rowsNumber(item, maxHeight, elementsCount)

        val categoryHeight =
            if (item.isShowCategoryName) Ui.dp2px(
                context,
                RSS_CATEGORY_HEIGHT
            ) else 0
        val gridHeight =
            RssItem.resolveHeight(item, maxHeight) * rowsNumber +
                    Ui.dp2px(context, (rowsNumber + 1) * 10f) +
                    categoryHeight

        return gridHeight
    }

    /**
     * In a fit-width grid the rows are the item count divided by the columns, rounded up and
     * capped at verticalCount: 7 items in 3 columns need 3 rows, and verticalCount 2 gives 2 rows
     * and sets the flag. Fit-width river gives one row per element; otherwise verticalCount rows
     * are used.
     */
    private fun rowsNumber(stationLayout: StationLayout, maxHeight: Int, elementsCount: Int): Int {
        val verticalCount = stationLayout.verticalCount
        return when {
            stationLayout.isFitWidth && stationLayout.isRssButRiverDisplayStyle().not() -> {
                // itemCount 0 skips the clamp to the item count in getColumns, so the full column
                // count is used.
                val columns = getColumns(stationLayout, maxHeight, itemCount = 0)

                var rowsNumber = elementsCount / columns
                if (elementsCount % columns != 0) {
                    rowsNumber++
                }
                if (rowsNumber > verticalCount) {
                    flagNotAllElementVisible = true
                }

                rowsNumber.coerceAtMost(verticalCount)
            }

            stationLayout.isFitWidth && stationLayout.isRssButRiverDisplayStyle() -> {
                elementsCount
            }

            else -> {
                verticalCount
            }
        }
    }

    private fun updLayoutManagerFitWidth(
        stationLayout: StationLayout,
        maxHeight: Int,
        size: Int
    ) {
        // Fit-width grids grow vertically with as many spans as getColumns returns for the item
        // count.
        gridView.isHorizontalScrollBarEnabled = false
        val columns = getColumns(stationLayout, maxHeight, size)

        (gridView.layoutManager as GridLayoutManager).apply {
            reverseLayout = false
            orientation = GridLayoutManager.VERTICAL
            this.spanCount = columns
        }
        spaceItemDecoration.space = itemSpaceFor(stationLayout)
    }

    /**
     * In a horizontal GridLayoutManager the span count is the number of rows, so verticalCount
     * rows scroll sideways.
     */
    private fun updLayoutManagerScroll(stationLayout: StationLayout) {
        val paddingLeftExtraPx: Int =
            gridView.resources.getDimensionPixelSize(R.dimen.stationLayoutRssHorizontalGridPaddingLeftExtra)
        if (paddingLeftExtraPx != 0) {
            // Adds the extra to the original left padding, so repeated calls keep the same value.
            gridView.setPadding(
                gridPaddingLeft + paddingLeftExtraPx, gridView.paddingTop,
                gridView.paddingRight, gridView.paddingBottom
            )
        }
        gridView.isHorizontalScrollBarEnabled = true
        val columns = stationLayout.verticalCount

        (gridView.layoutManager as GridLayoutManager).apply {
            reverseLayout = false
            orientation = GridLayoutManager.HORIZONTAL
            this.spanCount = columns
        }
        spaceItemDecoration.space = itemSpaceFor(stationLayout)
    }

    /**
     * River items sit without gaps; other styles use the 10dp spacing.
     */
    private fun itemSpaceFor(stationLayout: StationLayout) =
        if (stationLayout.isRssButRiverDisplayStyle()) 0 else rssItemSpacingPx

    private fun getColumns(
        stationLayout: StationLayout,
        maxHeight: Int,
        itemCount: Int
    ): Int {
        // Columns are floor((maxHeight - spacing) / (columnWidth + spacing)); with maxHeight 1080,
        // spacing 30 and columnWidth 300 that is 1050 / 330, i.e. 3. River style or a fit-width
        // display style gives 1.
        val columnWidth: Float? =
            if (stationLayout.isRssButRiverDisplayStyle()) null
            else RssItem.resolveWidthForFixedSize(stationLayout.displayStyle)
        val columns = if (!stationLayout.displayStyle.isFitWidth && columnWidth != null) {
            ((maxHeight - rssItemSpacingPx) / (columnWidth + rssItemSpacingPx)).toInt()
        } else {
            1
        }

        // Fewer items than columns narrows the grid to the item count, e.g. 2 items give 2
        // columns; a result below 1 becomes 1.
        return when {
            itemCount >= 1 &&
                    itemCount < columns -> itemCount

            columns < 1 -> 1

            else -> columns
        }
    }

    companion object {
        const val TAG = "RssHolder"
        /**
         * Label height in dp, added to the grid height when category names are shown.
         */
        const val RSS_CATEGORY_HEIGHT = 20f

        /**
         * Adds to the current padding, so each call increases it again.
         */
        internal fun increaseLeftPadding(view: View, paddingLeftExtra: Int) {
            view.setPadding(
                view.paddingLeft + paddingLeftExtra, view.paddingTop,
                view.paddingRight, view.paddingBottom
            )
        }
    }

    /**
     * Timer that scrolls the grid one step per delay, using the looper of the thread that creates
     * the holder.
     */
    private inner class Autoscroll : Handler() {
        private var stopped = true
        private val MSG_AUTOSCROLL = 1

        fun start(delayMs: Long) {
            stopped = false
            // The delay travels in arg1 so each repost reuses it.
            sendMessageDelayed(
                obtainMessage(MSG_AUTOSCROLL, delayMs.toInt(), 0),
                delayMs
            )
        }

        fun stop() {
            stopped = true
            removeMessages(MSG_AUTOSCROLL)
        }

        override fun handleMessage(msg: Message) {
            // Messages already queued when stop() ran are dropped here.
            if (stopped || msg.what != MSG_AUTOSCROLL) return

            scrollSegments()
            // The handled message is recycled after handleMessage returns, so a copy is queued for
            // the next step.
            sendMessageDelayed(Message.obtain(msg), msg.arg1.toLong())
        }

        private fun scrollSegments() {
            if (vb == null) return

            val grid = vb.newsGridView
            // Posting runs the scroll after any pending layout pass, when child positions are
            // current.
            grid.post {
                // Zero means no child to measure; at the right end the grid jumps back to the
                // first item.
                getDistance(grid).takeIf { it != 0 }?.let {
                    if (grid.canScrollHorizontally(1)) {
                        grid.smoothScrollBy(it, 0)
                    } else {
                        grid.smoothScrollToPosition(0)
                    }
                }
            }
        }

        /**
         * Step from the first child's position: gridWidth 1000, child x 0, childWidth 300, no
         * margins, space 10 give viewWidth 310, offset (500 - 310) % 310 = 190, delta 150 - 190 =
         * -40, which is moved up by one item to 270.
         */
        private fun getDistance(gridView: RecyclerView): Int {
            val gridWidth = gridView.width
            val child = gridView.getChildAt(0) ?: return 0

            val childWidth = child.width
            val horizontalMargin = getHorizontalMargin(child.layoutParams as RecyclerView.LayoutParams)
            val space = spaceItemDecoration.space
            val viewWidth = childWidth + horizontalMargin + space

            val offset = (gridWidth / 2f - (child.x + viewWidth)) % viewWidth
            val delta = (childWidth / 2f - offset).toInt()
            return if (delta <= 0) {
                delta + viewWidth
            } else {
                delta
            }
        }

        private fun getHorizontalMargin(layoutParams: ViewGroup.MarginLayoutParams): Int =
            layoutParams.leftMargin + layoutParams.rightMargin
    }

    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        /**
         * Saves the first visible position and its left edge after each scroll state change, for
         * onBind to restore.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val view = layoutManager.getChildAt(0) ?: return
            val left = view.left
            rssGridState!!.scrollDx = left
            rssGridState!!.position = firstVisibleItemPosition
        }
    }

    /**
     * Resolved from the application component in addRssMore to reach the shared
     * StationLayoutsViewStore.
     */
    interface RssHolderInjections {
        fun stationLayoutViewStore(): StationLayoutsViewStore
    }
}
