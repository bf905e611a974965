/*
 * Shows a horizontally scrolling schedule and keeps it centred on the adapter's current-time
 * offset. The drawn content is a TableContent built from the assigned TableAdapter. Assigning an
 * adapter replaces that content, jumps to the current position after the next layout and, when
 * visible, starts a self-reposting loop on the view's Handler that smooth-scrolls once per tick.
 * Each scroll change invalidates the content and schedules a return to the current time after a
 * timeout. Posted callbacks are grouped by three token objects so each kind can be cancelled
 * alone. Paints, backgrounds and header colours are built once in init and exposed to drawing code
 * outside this class.
 */
package com.calravel.pma.feature.nowplaying.view.schedule

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.HandlerCompat
import com.calravel.R
import com.calravel.pma.common.android.getColorCompat
import com.calravel.utils.UiUtils
import kotlin.math.ceil

class Table @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        const val CELL_DURATION_MINUTES = 15
        /**
         * Sizes are converted from dp to pixels once, when the companion object is first used.
         */
        val HEADER_HEIGHT = UiUtils.dp2px(20)
        val HEADER_TEXT_SIZE = UiUtils.dp2px(13)
        val CELL_WIDTH_PX = UiUtils.dp2px(70)
        val CELL_HEIGHT = UiUtils.dp2px(60)
        val CELL_TEXT_PADDING_TOP = UiUtils.dp2px(40)
        /**
         * Если в это время не пользоваться таблицей, то блокировку снимаем...
         * */
        const val SCROLL_TO_CURRENT_POSITION_TIMEOUT = 5_000L
    }

    /**
     * Setting the same adapter again does nothing. A different one tears down the old content and
     * its pending callbacks before new content is built.
     */
    var adapter: TableAdapter? = null
        set(value) {
            val changed = field != value
            field = value
            if (changed) {
                if (field != null) {
                    if (tableContent != null) {
                        clearHandler()
                        removeView(tableContent)
                        tableContent = null
                    }
                    // The scroll to the current time is posted so that it runs after layout has
                    // given the view a width.
                    tableContent = TableContent(this, field!!)
                    addView(tableContent)
                    postScrollToCurrentPosition()
                    // The refresh loop starts only when visible; otherwise onVisibilityChanged
                    // starts it later.
                    if (visibility == View.VISIBLE) {
                        scheduleRefresh()
                    }
                } else {
                    // A null adapter leaves the scroll view with no child.
                    if (tableContent != null) {
                        clearHandler()
                        removeView(tableContent)
                        tableContent = null
                    }
                }
            }
        }

    private var moveTime: Long = 0
    /**
     * The single child view, which is null while no adapter is set.
     */
    private var tableContent: TableContent? = null
    /**
     * The number of cells needed to cover the width, recomputed in onSizeChanged. It stays 0 until
     * the first size change.
     */
    @JvmField
    var visibleCellsCount: Int = 0
    internal val textSize = resources.getDimension(R.dimen.inactiveScheduleProgramTextSize)
    internal val textPaint: Paint
    internal val restrictedTextPaint: Paint
    internal val selectedTextPaint: Paint
    @JvmField
    val selectedCellBorderPaint: Paint
    @JvmField
    val activeBackground: ColorDrawable
    @JvmField
    val inactiveBackground: ColorDrawable

    var headerPointerColor: Int
    var headerTextColor: Int
    var headerScaleColor: Int
    var headerBackgroundColor: Int

    init {
        textPaint = Paint()
        textPaint.isAntiAlias = true
        textPaint.color = context.getColorCompat(R.color.inactive_program_text_color)
        textPaint.textSize = textSize
        // Typeface.create uses the style's font family, or the default family when the helper
        // returns null. If anything throws, the default typeface with the same style is used.
        textPaint.typeface = try {
            Typeface.create(
                context.getFontFamilyFromStyle(R.style.ExpandedPlayerControl_Schedule_Inactive_ConfigOverride),
                resources.getInteger(R.integer.inactiveScheduleProgramTextStyle)
            )
        } catch (e: Exception) {
            Typeface.defaultFromStyle(resources.getInteger(R.integer.inactiveScheduleProgramTextStyle))
        }
        textPaint.strokeWidth = 2f

        restrictedTextPaint = Paint()
        restrictedTextPaint.isAntiAlias = true
        restrictedTextPaint.color = context.getColorCompat(R.color.inactive_program_text_color)
        // Restricted text is three quarters of the inactive size, so 16 px becomes 12 px. It
        // shares the inactive colour and font.
        restrictedTextPaint.textSize = textSize * 0.75f
        restrictedTextPaint.typeface = try {
            Typeface.create(
                context.getFontFamilyFromStyle(R.style.ExpandedPlayerControl_Schedule_Inactive_ConfigOverride),
                resources.getInteger(R.integer.inactiveScheduleProgramTextStyle)
            )
        } catch (e: Exception) {
            Typeface.defaultFromStyle(resources.getInteger(R.integer.inactiveScheduleProgramTextStyle))
        }
        restrictedTextPaint.strokeWidth = 2f

        selectedTextPaint = Paint()
        selectedTextPaint.isAntiAlias = true
        // Colour, size and font all come from the active-program resources, not the inactive ones.
        selectedTextPaint.color = resources.getColor(R.color.active_program_text_color)
        selectedTextPaint.textSize = resources.getDimension(R.dimen.activeScheduleProgramTextSize)
        selectedTextPaint.typeface = try {
            Typeface.create(
                context.getFontFamilyFromStyle(R.style.ExpandedPlayerControl_Schedule_Active_ConfigOverride),
                resources.getInteger(R.integer.activeScheduleProgramTextStyle)
            )
        } catch (e: Exception) {
            Typeface.defaultFromStyle(resources.getInteger(R.integer.activeScheduleProgramTextStyle))
        }
        selectedTextPaint.strokeWidth = 2f

        // Style is STROKE, so this paint draws only a 1 px outline.
        selectedCellBorderPaint = Paint()
        selectedCellBorderPaint.color = context.getColorCompat(R.color.schedule_border_color)
        selectedCellBorderPaint.strokeWidth = 1f
        selectedCellBorderPaint.style = Paint.Style.STROKE

        activeBackground = ColorDrawable(context.getColorCompat(R.color.active_schedule_bg_color))
        inactiveBackground = ColorDrawable(context.getColorCompat(R.color.inactive_schedule_bg_color))

        headerPointerColor = context.getColorCompat(R.color.schedule_timeline_current_time_marker)
        headerTextColor = context.getColorCompat(R.color.schedule_timeline_text_color)
        headerScaleColor = context.getColorCompat(R.color.schedule_timeline_scale_color)
        headerBackgroundColor = context.getColorCompat(R.color.schedule_timeline_background)

        isHorizontalFadingEdgeEnabled = false
        isHorizontalScrollBarEnabled = false
    }

    /**
     * Each assignment cancels pending scrolls and smooth-scrolls at once, even if the value is
     * unchanged.
     */
    var shiftCurrentTimeSeconds = 0
        set(value) {
            field = value
            scheduleSmoothScrollToCurrentPosition(0)
        }
    /**
     * Distinct token objects let each group of posted callbacks be removed without touching the
     * others.
     */
    private val hTokenRefresh: Any? = Any()
    private val hTokenScroll: Any? = Any()
    private val hTokenScrollByRefresh: Any? = Any()

    // Шрифт из атрибута fontFamily стиля, либо null
    private fun Context.getFontFamilyFromStyle(styleRes: Int): Typeface? {
        // Only one attribute is requested, so its value sits at index 0.
        val array: TypedArray = obtainStyledAttributes(styleRes, intArrayOf(android.R.attr.fontFamily))
        return try {
            // A value of -1 marks a style without fontFamily. The method then returns null, as it
            // also does when loading throws.
            val resourceId = array.getResourceId(0, -1)
            if (resourceId != -1) ResourcesCompat.getFont(this, resourceId) else null
        } catch (e: Exception) {
            null
        } finally {
            // The TypedArray is recycled on every path.
            array.recycle()
        }
    }

    /**
     * Debounces the return to the current time: pending refresh-driven and delayed scrolls are
     * cancelled, and one smooth scroll is posted after delay ms.
     */
    private fun scheduleSmoothScrollToCurrentPosition(delay: Long) {
        // getHandler is null until the view is attached, so nothing is scheduled before then.
        val handler = handler ?: return
        handler.removeCallbacksAndMessages(hTokenScrollByRefresh)
        handler.removeCallbacksAndMessages(hTokenScroll)
        if (hTokenScroll == null)
            handler.postDelayed(this::smoothScrollToCurrentPosition, delay)
        else
            HandlerCompat.postDelayed(handler, this::smoothScrollToCurrentPosition, hTokenScroll, delay)
    }

    /**
     * Runs as a loop: each pass posts one smooth scroll and another call of itself, both after the
     * same delay. These replace any earlier callbacks with the same tokens.
     */
    private fun scheduleRefresh() {
        val adapter = adapter ?: return
        val handler = handler ?: return
        // Время в мс, за которое указатель сдвигается на 1 dp
        val delay = (adapter.secondsPerPixel * context.resources.displayMetrics.density * 1000L).toLong()
        // At 0.5 seconds per pixel and density 2, the delay is 1000 ms.
        handler.removeCallbacksAndMessages(hTokenScrollByRefresh)
        if (hTokenScrollByRefresh == null)
            handler.postDelayed(this::smoothScrollToCurrentPosition, delay)
        else
            HandlerCompat.postDelayed(handler, this::smoothScrollToCurrentPosition, hTokenScrollByRefresh, delay)
        handler.removeCallbacksAndMessages(hTokenRefresh)
        if (hTokenRefresh == null)
            handler.postDelayed(this::scheduleRefresh, delay)
        else
            HandlerCompat.postDelayed(handler, this::scheduleRefresh, hTokenRefresh, delay)
    }

    /**
     * Cancels the refresh loop and all pending scrolls. It does nothing when the view is not
     * attached.
     */
    private fun clearHandler() {
        val handler = handler ?: return
        handler.removeCallbacksAndMessages(hTokenRefresh)
        handler.removeCallbacksAndMessages(hTokenScroll)
        handler.removeCallbacksAndMessages(hTokenScrollByRefresh)
    }

    /**
     * The animated scroll used by the timers; the vertical scroll is kept.
     */
    private fun smoothScrollToCurrentPosition() {
        val adapter = adapter ?: return
        smoothScrollTo(calcScrollToCurrentTime(adapter), scrollY)
    }

    /**
     * The instant jump used after an adapter is set or the view becomes visible.
     */
    private fun scrollToCurrentPosition() {
        val adapter = adapter ?: return
        scrollTo(calcScrollToCurrentTime(adapter), scrollY)
    }

    private fun postScrollToCurrentPosition() {
        post { scrollToCurrentPosition() }
    }

    /**
     * Puts the current-time offset in the middle of the view: an offset of 1000 px in a 600 px
     * wide view gives scrollX 700.
     */
    private fun calcScrollToCurrentTime(adapter: TableAdapter): Int {
        return (adapter.calcOffsetForCurrentTime() - width / 2).toInt()
    }

    /**
     * Before the first layout, height is 0, so one cell plus the header is reported instead.
     */
    internal fun getTableHeight(): Int = if (height != 0) height else CELL_HEIGHT + HEADER_HEIGHT

    /**
     * Rounds scrollX down to a cell boundary: with 140 px cells, scrollX 300 gives 280.
     */
    fun getFirstVisibleCellOffsetPx(): Int {
        val s = scrollX
        return s - s % CELL_WIDTH_PX
    }

    fun getTextPaddingTop(): Int = CELL_TEXT_PADDING_TOP

    /**
     * postInvalidate allows this to be called off the UI thread.
     */
    internal fun dataUpdated() {
        tableContent?.postInvalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // One extra cell covers a partly visible cell at each edge while scrolled. A width of 600
        // with 140 px cells gives ceil(4.29) = 5, plus 1, which is 6.
        visibleCellsCount = 1 + ceil(w / CELL_WIDTH_PX.toDouble()).toInt()
    }

    /**
     * Becoming visible jumps to the current time and restarts the loop; any other state cancels
     * every callback so nothing runs while hidden.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (visibility == View.VISIBLE) {
            postScrollToCurrentPosition()
            scheduleRefresh()
        } else
            clearHandler()
        super.onVisibilityChanged(changedView, visibility)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val tableContent = tableContent ?: return
        // The content is redrawn on every scroll change. Each change pushes the return to the
        // current time five seconds further out, and programmatic scrolls count as well.
        tableContent.invalidate()
        scheduleSmoothScrollToCurrentPosition(SCROLL_TO_CURRENT_POSITION_TIMEOUT)
    }
}
