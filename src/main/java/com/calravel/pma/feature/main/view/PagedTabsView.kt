/*
 * Shows a horizontally scrolling row of tabs built from a TabPageAdapter, several tabs per screen
 * width, and keeps the selected tab centred. setDataAdapter stores the adapter and an optional
 * CirclePageIndicator, then notifyDataSetChanged rebuilds the row, with optional separators, and
 * calls setCurrentItem. setCurrentItem restyles every tab, posts a smooth scroll to centre the
 * selection and refreshes the indicator's scroll figures. Scrolling updates the indicator's
 * current page, and any scroll in the view tree restarts a five-second timer that scrolls back to
 * the selected tab. Taps go first to onTabClickListener; unless it consumes them, the tab is
 * selected and onTabSelectListener is told.
 */
package com.calravel.pma.feature.main.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.calravel.R
import com.calravel.commons.lang.MathUtils
import com.calravel.commons.lang.Rational
import com.calravel.pma._refactoring.Dependencies
import com.calravel.pma.common.android.getColorCompat
import com.calravel.pma.common.android.widget.CirclePageIndicator
import com.calravel.rbm.impl.TimeUtils
import com.calravel.utils.DrawableCache
import com.calravel.utils.UiUtils
import com.calravel.utils.UrlUtils
import java.util.Locale
import kotlin.math.abs
import kotlin.math.ceil

class PagedTabsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr), ViewTreeObserver.OnScrollChangedListener {
    /**
     * Read once at construction; when true, notifyDataSetChanged puts a separator view between
     * neighbouring tabs.
     */
    private val enabledSeparator = context.resources.getBoolean(R.bool.showStreamTabSeparator)
    /**
     * Holds tabs and separators alike, so its child indices don't match tab indices; tabViews is
     * used for per-tab lookup.
     */
    private val tabLayout: IcsLinearLayout
    private val handler = Handler()
    /**
     * Runs after scrolling has been idle for AUTOSCROLL_TIME and re-centres the selected tab; it
     * does nothing when there are no tabs.
     */
    private val autoscrollRunnable = Runnable {
        if (checkEmptinessAndLogTrace()) return@Runnable
        scrollToTab(selectedTabIndex)
    }
    /**
     * Both are filled by validatePageIndicatorScrollParameters; displayWidthPx stays 0 until
     * setCurrentItem runs with an indicator set.
     */
    private var maxScrollLength = 0
    private var displayWidthPx = 0

    private val tabViews: MutableList<View> = ArrayList(PRESUMPTIVE_AVERAGE_MAXIMUM_NUMBER_OF_TABS)
    /**
     * Pending centring scroll, kept so a newer selection can cancel it and so it can be posted
     * again after reattaching.
     */
    private var tabSelector: Runnable? = null
    private var adapter: TabPageAdapter? = null

    /**
     * Assigning this directly doesn't restyle or scroll the tabs; setCurrentItem does both and
     * clamps the value to -1 through tabCount - 1.
     */
    var selectedTabIndex = 0
    private var indicatorAdapter: IndicatorAdapter? = null
    private var pageIndicator: CirclePageIndicator? = null
    private val cfgProvider = Dependencies.get().configurationProvider()
    /**
     * With an exact width the row is stretched to fill the viewport, and each width change under
     * that mode re-applies the selection so the selected tab is centred for the new width.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
        isFillViewport = lockedExpanded
        val oldWidth = measuredWidth
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val newWidth = measuredWidth
        val firstMeasure = lockedExpanded && oldWidth != newWidth
        val tabCount = tabCount
        if (firstMeasure && tabCount > 0) {
            setCurrentItem(selectedTabIndex)
        }
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val selectRunnable = tabSelector
        // onDetachedFromWindow cancels the pending centring scroll, so it is posted again here.
        if (selectRunnable != null) { // Re-post the selection callback
            post(selectRunnable)
        }
        viewTreeObserver.addOnScrollChangedListener(this)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(tabSelector)
        viewTreeObserver.removeOnScrollChangedListener(this)
    }

    /**
     * Fires for this view's own scroll and maps the new left offset to an indicator page.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        validatePageIndicator(l)
        super.onScrollChanged(l, t, oldl, oldt)
    }

    /**
     * Fires for any scroll in the view tree; removing before posting means only the last scroll
     * counts, so autoscroll runs once after five seconds without scrolling.
     */
    override fun onScrollChanged() {
        handler.removeCallbacks(autoscrollRunnable)
        handler.postDelayed(autoscrollRunnable, AUTOSCROLL_TIME)
    }

    /**
     * Centres the tab: with width 1080, a tab 270 wide at left 810 gives 810 - (1080 - 270) / 2 =
     * 405. Posting defers the scroll until layout has placed the tab, and any earlier pending
     * scroll is cancelled first. An index of -1 means no selection and scrolls nothing.
     */
    private fun scrollToTab(position: Int) {
        if (position != NO_ITEM_SELECTED) {
            val tabView = getTabView(position)
            tabSelector?.let { removeCallbacks(it) }
            tabSelector = Runnable {
                if (tabView != null) {
                    val scrollPos = tabView.left - (width - tabView.width) / 2
                    smoothScrollTo(scrollPos, 0)
                    tabSelector = null
                }
            }
            tabSelector?.let { post(it) }
        }
    }

    /**
     * Each tab starts at display width / tabsPerPage wide with weight 1, and a null page title
     * shows the image view instead of the text. The click handler lets onTabClickListener consume
     * the tap before falling back to switchTab.
     */
    private fun addTab(index: Int) {
        val adapter = adapter ?: return
        val title = adapter.getPageTitle(index)
        val tabView = inflate(context, R.layout.stream_picker_view, null)
        tabView.isFocusable = true
        tabView.setOnClickListener {
            if (!performUserClick(index)) {
                switchTab(index)
            }
        }
        val tabTitle = tabView.findViewById<TextView>(R.id.textView)
        val tabImage = tabView.findViewById<ImageView>(R.id.image)
        if (title != null) {
            tabTitle.text = title.toString()
            tabTitle.visibility = VISIBLE
            tabImage.visibility = GONE
        } else {
            tabTitle.visibility = GONE
            tabImage.visibility = VISIBLE
        }
        tabLayout.addView(
            tabView, LinearLayout.LayoutParams(
                calcTabWidth().toInt(), LinearLayout.LayoutParams.MATCH_PARENT, 1f
            )
        )
        tabViews.add(tabView)
    }

    /**
     * Each separator spans the row height minus the same top and bottom margin.
     */
    private fun addSeparator() {
        val context = context
        val separatorColor = context.getColorCompat(R.color.stream_tab_divider)
        val separatorWidth = resources.getDimensionPixelSize(R.dimen.streamTabSeparatorWidth)
        val heightOffset =
            resources.getDimensionPixelSize(R.dimen.streamTabSeparatorTobBottomMarging)
        val separator = View(context)
        separator.setBackgroundColor(separatorColor)
        val params = LinearLayout.LayoutParams(separatorWidth, LinearLayout.LayoutParams.MATCH_PARENT)
        params.topMargin = heightOffset
        params.bottomMargin = heightOffset
        separator.layoutParams = params
        tabLayout.addView(separator)
    }

    /**
     * Exact fraction of the display width; addTab and the indicator code round it with toInt.
     */
    private fun calcTabWidth(): Rational {
        return Rational(resources.displayMetrics.widthPixels, tabsPerPage)
    }

    /**
     * Tablets use separate portrait and landscape counts, while phones use one count for both
     * orientations.
     */
    private val tabsPerPage: Int
        get() {
            val conf = resources
            val orientation = conf.configuration.orientation
            val isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT
            val isTablet = conf.getBoolean(R.bool.isTablet)
            val bundleRes: Int = if (isTablet) {
                if (isPortrait) R.integer.tabletPortraitNumberOfPickerItems
                else R.integer.tabletLandscapeNumberOfPickerItems
            } else {
                R.integer.phoneNumberOfPickerItems
            }
            return conf.getInteger(bundleRes)
        }

    /**
     * The ViewPager is never added to a layout; it only feeds IndicatorAdapter's page count to the
     * indicator. The indicator's touches are swallowed so the user can't page it directly.
     */
    fun setDataAdapter(adapter: TabPageAdapter?, pageIndicator: CirclePageIndicator?) {
        this.pageIndicator = pageIndicator
        this.adapter = adapter
        indicatorAdapter = IndicatorAdapter()
        val viewPager = ViewPager(context)
        viewPager.adapter = indicatorAdapter
        if (pageIndicator != null) {
            pageIndicator.setOnTouchListener { _: View?, _: MotionEvent? -> true }
            pageIndicator.setViewPager(viewPager)
        }
        notifyDataSetChanged()
    }

    /**
     * Rebuilds every tab from the adapter. With 3 tabs and selectedTabIndex 5 the index drops to
     * 2; with an empty adapter lastInd is -1 and the selection becomes -1. Before setDataAdapter
     * has run, it returns right after clearing.
     */
    fun notifyDataSetChanged() {
        tabLayout.removeAllViews()
        tabViews.clear()
        if (adapter == null || indicatorAdapter == null) return
        val lastInd = adapter!!.count - 1
        for (i in 0..lastInd) {
            addTab(i)
            if (enabledSeparator && i != lastInd) addSeparator()
        }
        if (selectedTabIndex > lastInd) {
            selectedTabIndex = lastInd
        }
        setCurrentItem(selectedTabIndex)
        requestLayout()
        indicatorAdapter!!.notifyDataSetChanged()
    }

    private val tabCount: Int
        get() = tabViews.size

    /**
     * Out-of-range indices are logged but still clamped: with 4 tabs, 7 becomes 3 and -5 becomes
     * -1, and with no tabs any index becomes -1. All tabs are restyled because the previous
     * selection must lose its highlight.
     */
    fun setCurrentItem(selectedItemIndex: Int) {
        val tabCount = tabCount
        if (selectedItemIndex < NO_ITEM_SELECTED || selectedItemIndex >= tabCount) {
            Log.e(
                TAG, "There are no such view with such index:" +
                        selectedItemIndex + "; size: " + tabCount
            )
        }
        selectedTabIndex = MathUtils.clamp(selectedItemIndex, NO_ITEM_SELECTED, tabCount - 1)
        val index = selectedTabIndex
        for (i in 0 until tabCount) {
            updateTabView(i)
        }
        scrollToTab(index)
        if (pageIndicator != null) {
            validatePageIndicatorScrollParameters()
        }
    }

    /**
     * The adapter must be a StreamPickerAdapter or the cast throws. Background colours come from
     * the channel config for the station's id.
     */
    private fun updateTabView(pos: Int) {
        val adapter = adapter ?: return
        val v = getTabView(pos)
        adapter as StreamPickerAdapter
        val station = adapter[pos]
        val contentDescription = station.name
        v.contentDescription = contentDescription
        val image = v.findViewById<ImageView>(R.id.image)
        val textView = v.findViewById<TextView>(R.id.textView)
        val isSelected = pos == selectedTabIndex
        v.isSelected = isSelected
        textView.isSelected = isSelected
        val cfg = cfgProvider.getChannelConfig(station.id)
        val inactiveColor = cfg.stream_picker_background_normal
        val activeColor = cfg.stream_picker_background_selected
        v.setBackgroundColor(if (isSelected) activeColor else inactiveColor)
        val iconPath = if (isSelected) adapter.getActiveIcon(pos) else adapter.getInactiveIcon(pos)
        // A null icon path leaves the current image in place.
        if (iconPath != null) {
            // Bundled drawables take precedence over downloading the icon
            val imageName = UrlUtils.getImageName(iconPath).lowercase(Locale.getDefault())
            val drawable = resources.getIdentifier(
                imageName, "drawable", context.packageName
            )
            // getIdentifier returns 0 when no bundled drawable has that name, so the icon is
            // fetched and set when the bitmap arrives.
            if (drawable == 0) {
                DrawableCache.fetchDrawable(iconPath) { bitmap: Bitmap? ->
                    image.setImageBitmap(
                        bitmap
                    )
                }
            } else {
                image.setImageResource(drawable)
            }
        }
    }

    private fun getTabView(i: Int): View {
        return tabViews[i]
    }

    /**
     * childCount includes separators when they are enabled. maxScrollLength is the absolute gap
     * between content width and display width.
     */
    private fun validatePageIndicatorScrollParameters() {
        val tabWidth = calcTabWidth()
        val tabCount = tabLayout.childCount
        val contentWidth = tabWidth.toInt() * tabCount
        val r = resources
        val display = r.displayMetrics
        displayWidthPx = display.widthPixels
        maxScrollLength = abs(displayWidthPx - contentWidth)
    }

    /**
     * Ignores the first tab width of scrolling, then rounds up per display width: with 1080 px and
     * 4 tabs per page, left 300 gives ceil(30 / 1080) = 1 and left 200 gives 0.
     */
    private fun validatePageIndicator(left: Int) {
        if (pageIndicator != null) {
            val displayWidth = displayWidthPx
            if (pageIndicator!!.visibility == View.VISIBLE) {
                val page =
                    ceil((left - displayWidth.toDouble() / tabsPerPage).coerceAtLeast(0.0) / displayWidth.toDouble())
                        .toInt()
                pageIndicator!!.setCurrentItem(page)
            }
        }
    }

    /**
     * Re-selecting the current tab does nothing, so onTabSelectListener only hears about changes.
     */
    private fun switchTab(newSelected: Int) {
        if (selectedTabIndex == newSelected) return
        setCurrentItem(newSelected)
        onTabSelectListener?.onTabSelect(newSelected)
    }

    private fun performUserClick(position: Int): Boolean {
        val onTabClickListener = onTabClickListener
        return onTabClickListener?.onTabClick(position) ?: false
    }

    var onTabSelectListener: OnTabSelectListener? = null
    var onTabClickListener: OnTabClickListener? = null

    /**
     * Page count is tab width times tab count over display width, rounded up, so 6 tabs at 4 per
     * page give ceil(1.5) = 2. getCount also shows the indicator only when there is more than one
     * page and the resource flag allows it.
     */
    private inner class IndicatorAdapter : PagerAdapter() {
        override fun getCount(): Int {
            if (adapter == null) return 0
            val width = UiUtils.getDisplayWidthPx(context).toInt()
            val tabWidth = calcTabWidth()
            val tabCount = adapter!!.count
            val pageCountAsDouble = ceil(tabWidth.multiply(tabCount).divide(width).toDouble())
            val pageCount = pageCountAsDouble.toInt()
            val showPageIndicator = resources.getBoolean(R.bool.showStreamPickerIndicator)
            if (pageIndicator != null) {
                val pageIndicatorVisible = pageCount > 1 && showPageIndicator
                pageIndicator!!.visibility = if (pageIndicatorVisible) VISIBLE else GONE
            }
            return pageCount
        }

        /**
         * No page views are created, so no view matches an object.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return false
        }
    }

    fun interface OnTabSelectListener {
        fun onTabSelect(position: Int)
    }

    fun interface OnTabClickListener {
        /**
         * @return true if consumed user click
         */
        fun onTabClick(position: Int): Boolean
    }

    /**
     * Returns true when no tabs exist, which makes autoscroll skip.
     */
    private fun checkEmptinessAndLogTrace(): Boolean {
        return tabViews.isEmpty()
    }

    companion object {
        /**
         * Lower bound of the selection clamp, meaning nothing is selected.
         */
        private const val NO_ITEM_SELECTED = -1
        private val AUTOSCROLL_TIME = TimeUtils.seconds(5).toLong()
        private val UPDATE_DATA_TIME = TimeUtils.seconds(3).toLong()
        private const val TAG = "PagedTabsView"
        private const val PRESUMPTIVE_AVERAGE_MAXIMUM_NUMBER_OF_TABS = 6
    }

    /**
     * The tab row is WRAP_CONTENT wide so it can be wider than the viewport and scroll; the
     * horizontal scrollbar is hidden.
     */
    init {
        isHorizontalScrollBarEnabled = false
        tabLayout = IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle, false)
        addView(tabLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
