/*
 * Builds one card view for an RSS entry in a station layout: it inflates a binding that holds a
 * thumbnail, title, category and icons, then sizes and decorates that card from the layout's
 * display style. Construction runs in a fixed order: resolve the corner radius, clip the thumbnail
 * container to a rounded outline, style and pad the title, then size the container and place the
 * title and icons by the text overlay position. Sizes come from the companion: fit-width styles
 * scale from the screen width by a ratio of screen-size class to size class, while fixed styles
 * read a height from dimen resources and derive the width from the aspect ratio.
 */
package com.calravel.pma.feature.main.view.live

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.calravel.App
import com.calravel.R
import com.calravel.commons.android.app.Ctx
import com.calravel.commons.android.util.Ui
import com.calravel.databinding.ItemRssBoxBinding
import com.calravel.model.ScreenSize
import com.calravel.model.StationLayouts
import com.calravel.pma.common.rbm.entity.DisplayStyle
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.common.rbm.entity.StationLayoutDisplayStyle
import com.calravel.pma.common.rbm.entity.StationLayoutDisplayStyle.RelativeSize
import com.calravel.pma.core.resizer.Size
import kotlin.math.sqrt

/**
 * The count constructor argument is passed into resolveWidth when the layout is sized.
 */
@SuppressLint("ViewConstructor")
class RssItem(
    context: Context,
    private val stationLayout: StationLayout,
    private val count: Int
) : LinearLayout(context) {
    val categoryTextView: TextView
    val titleTextView: TextView
    val playIconImageView: ImageView
    val streamIconImageView: ImageView
    val thumbnailImageView: ImageView
    val overlayImageView: ImageView
    /**
     * Set once by setupLayout to the pixel width and height given to the thumbnail container.
     */
    var bgWidth = 0
    var bgHeight = 0

    /**
     * Pixel radius chosen per display-style value; zero or less disables both the rounded outline
     * and the title padding adjustment.
     */
    private val outlineCornerRadius: Float
    private val vb: ItemRssBoxBinding
    /**
     * These are captured once in init and then changed in place by setupLayout. The casts throw
     * unless the three views sit inside a RelativeLayout in the inflated layout.
     */
    private val titleLayoutParams: RelativeLayout.LayoutParams
    private val playIconLayoutParams: RelativeLayout.LayoutParams
    private val streamIconLayoutParams: RelativeLayout.LayoutParams

    init {
        // Inflating with this as the root attaches the item_rss_box views directly to this
        // LinearLayout.
        vb = ItemRssBoxBinding.inflate(LayoutInflater.from(context), this)
        categoryTextView = vb.categoryTextView
        titleTextView = vb.title
        playIconImageView = vb.playIconImageView
        streamIconImageView = vb.streamIconImageView
        thumbnailImageView = vb.thumbImageView
        overlayImageView = vb.overlayImageView

        titleLayoutParams = titleTextView.layoutParams as RelativeLayout.LayoutParams
        playIconLayoutParams = playIconImageView.layoutParams as RelativeLayout.LayoutParams
        streamIconLayoutParams = streamIconImageView.layoutParams as RelativeLayout.LayoutParams
        // Must be computed before setupOutline and setupTitle, which both read it.
        outlineCornerRadius = getOutlineCornerRadiusFromRes(resources, stationLayout.displayStyle.value)

        gravity = Gravity.CENTER
        orientation = VERTICAL

        setupOutline()
        setupTitle()
        setupLayout()
    }

    private fun setupOutline() {
        vb.thumbnailContainer.setBackgroundRoundRectOutline(outlineCornerRadius)
    }

    /**
     * Applies a resource-driven text shadow and alignment, then pushes the title away from the
     * rounded lower-left corner so the corner clip does not cut the text.
     */
    private fun setupTitle() {
        val res: Resources = context.resources
        val v = TypedValue()
        res.getValue(R.dimen.stationLayoutSegmentTitleShadowRadius, v, true)
        val radius = v.float
        res.getValue(R.dimen.stationLayoutSegmentTitleShadowX, v, true)
        val dx = v.float
        res.getValue(R.dimen.stationLayoutSegmentTitleShadowY, v, true)
        val dy = v.float
        val color = res.getColor(R.color.station_layout_title_text_shadow)
        titleTextView.setShadowLayer(radius, dx, dy, color)

        if (res.getBoolean(R.bool.stationLayoutSegmentTextCenter)) {
            titleTextView.gravity = Gravity.CENTER_HORIZONTAL
        } else {
            titleTextView.gravity = Gravity.LEFT
        }

        if (outlineCornerRadius <= 0) {
            return
        }

        // The corner square has side r; width and height measure how far the text origin sits
        // inside that square, from the left and bottom padding.
        val paddingLeft = titleTextView.paddingLeft
        val paddingBottom = titleTextView.paddingBottom
        val r = outlineCornerRadius
        val width = r - paddingLeft
        val height = r - paddingBottom

        if (width < 0 || height < 0) {
            // Outside of rounded corner area or corner the text will be always inside not cutting round corner
            return
        }

        // This is the distance from the corner arc's center to the text origin, minus r. Example:
        // r=40, padding 8 gives sqrt(32²+32²)-40 ≈ 5.25, so the text sits outside the arc and must
        // move. With r=24 it gives ≈ -1.37, and the method returns early.
        val hypotenuse = hypotenuse(height, width) - r
        if (hypotenuse < 0) {
            // Clearly inside of rounded corner area
            return
        }

        val density = res.displayMetrics.density
        val pad = (3 * density).toInt()
        // Move the text diagonally (by ~sqrt(2)) away from the rounded corner
        val newPL = paddingLeft + (hypotenuse / 1.41f).toInt() + pad
        val newPB = paddingBottom + (hypotenuse / 1.41f).toInt()
        titleTextView.setPadding(newPL, titleTextView.paddingTop, titleTextView.paddingRight, newPB)
    }

    private fun hypotenuse(side1: Float, side2: Float): Float {
        return sqrt((side1 * side1 + side2 * side2))
    }

    /**
     * Sizes the thumbnail container from the display width and anchors the title and the two icons
     * according to the text overlay position.
     */
    private fun setupLayout() {
        val displayStyle = stationLayout.displayStyle
        val w = Ui.getDisplayWidthPixels(context)
        val width: Int = resolveWidth(context, stationLayout, w, count)
        val height = resolveHeight(stationLayout, w)
        bgWidth = width
        bgHeight = height
        vb.thumbnailContainer.layoutParams.width = width
        vb.thumbnailContainer.layoutParams.height = height

        // Small rect styles cap the title at half the card width.
        if (displayStyle.isRect && displayStyle.displayStyle.size == RelativeSize.SMALL) {
            titleLayoutParams.width = width / 2
        }

        val textOverlay = stationLayout.textOverlayPosition
        // TOP and BOTTOM mirror each other: the title goes to that edge, the play icon sits on the
        // title's inner side, and the stream icon goes to the opposite right corner. NONE hides
        // the title. Any other value adds no rules.
        when (textOverlay) {
            StationLayout.TextOverlayPosition.TOP -> {
                this.playIconLayoutParams.addRule(RelativeLayout.BELOW, R.id.title)
                streamIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                streamIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
            StationLayout.TextOverlayPosition.BOTTOM -> {
                this.playIconLayoutParams.addRule(RelativeLayout.ABOVE, R.id.title)
                streamIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                streamIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }

            StationLayout.TextOverlayPosition.NONE -> {
                this.streamIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                this.streamIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                titleTextView.visibility = View.GONE
            }
            else -> {
            }
        }

        thumbnailImageView.scaleType = ScaleType.CENTER_CROP
        // Assigning the changed params back makes the title request a new layout with its added
        // rules.
        titleTextView.layoutParams = titleLayoutParams
    }

    companion object {
        /**
         * Used as the side margin in resolveWidth, subtracted once per side.
         */
        const val ITEM_SPACING_DP = 10f // Spacing between items, in dp

        private const val TAG = "RssItem"
        private val outlineColor = Color.parseColor("#00FFFFFF")

        /**
         * Only forwards to the constructor.
         */
        fun create(context: Context, stationLayout: StationLayout, count: Int): RssItem {
            return RssItem(context, stationLayout, count)
        }

        /**
         * A radius of zero or less leaves the background and clipping untouched. The eight equal
         * values give the x and y radii for all four corners. clipToOutline then clips the
         * children to the rounded shape of this background.
         */
        fun View.setBackgroundRoundRectOutline(radius: Float, color: Int = outlineColor) {
            if (radius <= 0) {
                return
            }
            val shape: Shape = RoundRectShape(
                FloatArray(8) { radius },
                null,
                null
            )
            val drawable = ShapeDrawable(shape)
            drawable.paint.color = color
            background = drawable
            clipToOutline = true
        }

        /**
         * Maps the display-style string to a per-style corner-radius dimen in pixels. A null or
         * unmatched value falls back to the generic radius.
         */
        fun getOutlineCornerRadiusFromRes(res: Resources, value: String?): Float {
            return res.getDimension(
                when (value) {
                    "largeRect" -> R.dimen.stationLayoutSegmentOutlineCornerRadiusLargeRect
                    "largeFitWidth" -> R.dimen.stationLayoutSegmentOutlineCornerRadiusLargeFitWidth
                    "largeBox" -> R.dimen.stationLayoutSegmentOutlineCornerRadiusLargeBox
                    "large4x3" -> R.dimen.stationLayoutSegmentOutlineCornerRadiusLarge4x3
                    "large16x9" -> R.dimen.stationLayoutSegmentOutlineCornerRadiusLarge16x9
                    "large9x16" -> R.dimen.stationLayoutSegmentOutlineCornerRadiusLarge9x16
                    "large2x3" -> R.dimen.stationLayoutSegmentOutlineCornerRadiusLarge2x3
                    "medRect" -> R.dimen.stationLayoutSegmentOutlineCornerRadiusMediumRect
                    "medFitWidth" -> R.dimen.stationLayoutSegmentOutlineCornerRadiusMediumFitWidth
                    "medBox" -> R.dimen.stationLayoutSegmentOutlineCornerRadiusMediumBox
                    "med4x3" -> R.dimen.stationLayoutSegmentOutlineCornerRadiusMedium4x3
                    "med16x9" -> R.dimen.stationLayoutSegmentOutlineCornerRadiusMedium16x9
                    "med9x16" -> R.dimen.stationLayoutSegmentOutlineCornerRadiusMedium9x16
                    "med2x3" -> R.dimen.stationLayoutSegmentOutlineCornerRadiusMedium2x3
                    "smallRect" -> R.dimen.stationLayoutSegmentOutlineCornerRadiusSmallRect
                    "smallFitWidth" -> R.dimen.stationLayoutSegmentOutlineCornerRadiusSmallFitWidth
                    "smallBox" -> R.dimen.stationLayoutSegmentOutlineCornerRadiusSmallBox
                    "small4x3" -> R.dimen.stationLayoutSegmentOutlineCornerRadiusSmall4x3
                    "small16x9" -> R.dimen.stationLayoutSegmentOutlineCornerRadiusSmall16x9
                    "small9x16" -> R.dimen.stationLayoutSegmentOutlineCornerRadiusSmall9x16
                    "small2x3" -> R.dimen.stationLayoutSegmentOutlineCornerRadiusSmall2x3
                    else -> R.dimen.stationLayoutSegmentOutlineCornerRadius
                }
            )
        }

        /**
         * Fit-width styles span the parent minus ITEM_SPACING_DP on each side. For example,
         * parentWidth 1080 minus 2×30 (if dp2px yields 30) gives 1020. Other styles take their
         * width from resolveWidthForFixedSize.
         */
        private fun resolveWidth(context: Context, sl: StationLayout, parentWidth: Int, count: Int): Int {
            val padding = Ui.dp2px(context, ITEM_SPACING_DP)
            val displayStyle = sl.displayStyle

            val valueFloat =
                if (displayStyle.isFitWidth) {
                    (parentWidth - padding * 2).toFloat()
                } else {
                    resolveWidthForFixedSize(displayStyle)
                }

            return valueFloat.toInt()
        }

        /**
         * A null or empty screenSize string falls back to the system screen-size class read
         * through App.ctx(), which is force-unwrapped here.
         */
        fun resolveHeight(sl: StationLayout, parentWidth: Int): Int {
            val displayStyle = sl.displayStyle

            val valueFloat =
                if (displayStyle.isFitWidth) {
                    resolveHeightForFitWidthStyle(
                        displayStyle = displayStyle,
                        screenSize = sl.screenSize?.takeIf { it.isNotEmpty() }
                            ?.let(ScreenSize::parse)
                            ?: ScreenSize.getSystemValue(App.ctx()!!),
                        parentWidth = parentWidth
                    )
                } else {
                    resolveHeightForFixedSize(displayStyle)
                }

            return valueFloat.toInt()
        }

        private fun resolveWidthForFitWidthStyle(parentWidth: Int, n: Int, paddingPx: Int): Float {
            return parentWidth - (paddingPx * (n + 1)).toFloat() / n
        }

        /**
         * Starts from the fixed height. A known aspect ratio is applied to that height; if the
         * ratio is UNKNOWN, or applyToHeightSafe yields null, the width comes from the size
         * resolved for an unknown aspect.
         */
        fun resolveWidthForFixedSize(displayStyle: DisplayStyle): Float {
            val height = resolveHeightForFixedSize(displayStyle)
            return displayStyle.displayStyle.aspectRatio
                .takeIf { it != StationLayoutDisplayStyle.AspectRatio.UNKNOWN }
                ?.applyToHeightSafe(height)
                ?: calcWidthByHeight(with(StationLayouts) { displayStyle.resolveSizeForUnknownAspect() }, height)
        }

        private fun resolveHeightForFitWidthStyle(
            displayStyle: DisplayStyle,
            screenSize: ScreenSize,
            parentWidth: Int
        ): Float {

            // Throws IllegalArgumentException for non-fit-width styles, which resolveHeight never
            // passes here.
            require(displayStyle.isFitWidth) { "Display style should be any of FitWidth" }

            val aspectRatio = getFitWidthAspectRatio(displayStyle, screenSize)
            val hBorder = Ui.dp2px(App.ctx(), 20f)
            // Example: MEDIUM screen (1024) with MEDIUM size (150) gives a ratio of about 6.83.
            // With parentWidth 1080 and a 60 px border, (1080-60)/6.83 ≈ 149.4, which
            // resolveHeight truncates to 149.
            return (parentWidth - hBorder) / aspectRatio
        }

        /**
         * Fit-width values reuse the box-size dimens. An unmatched value uses the medium rect
         * height.
         */
        private fun resolveHeightForFixedSize(displayStyle: DisplayStyle): Float {
            val res: Resources = Ctx.res()
            return res.getDimension(
                when (displayStyle.value) {
                    "largeRect" -> R.dimen.big_rect_height
                    "largeFitWidth" -> R.dimen.big_box_size
                    "largeBox" -> R.dimen.big_box_size
                    "large4x3" -> R.dimen.big_4x3_height
                    "large16x9" -> R.dimen.big_16x9_height
                    "large9x16" -> R.dimen.big_9x16_height
                    "large2x3" -> R.dimen.big_2x3_height
                    "medRect" -> R.dimen.medium_rect_height
                    "medFitWidth" -> R.dimen.medium_box_size
                    "medBox" -> R.dimen.medium_box_size
                    "med4x3" -> R.dimen.medium_4x3_height
                    "med16x9" -> R.dimen.medium_16x9_height
                    "med9x16" -> R.dimen.medium_9x16_height
                    "med2x3" -> R.dimen.medium_2x3_height
                    "smallRect" -> R.dimen.small_rect_height
                    "smallFitWidth" -> R.dimen.small_box_size
                    "smallBox" -> R.dimen.small_box_size
                    "small4x3" -> R.dimen.small_4x3_height
                    "small16x9" -> R.dimen.small_16x9_height
                    "small9x16" -> R.dimen.small_9x16_height
                    "small2x3" -> R.dimen.small_2x3_height
                    else -> R.dimen.medium_rect_height
                }
            )
        }

        private fun getFitWidthAspectRatio(displayStyle: DisplayStyle, screenSize: ScreenSize): Float {
            val w = relativeWidth(screenSize)
            val h = relativeHeight(displayStyle)
            return w / h
        }

        /**
         * The when has no else, so these four branches cover every ScreenSize value.
         */
        private fun relativeWidth(screenSize: ScreenSize): Float {
            return when (screenSize) {
                ScreenSize.SMALL -> 640f
                ScreenSize.MEDIUM -> 1024f
                ScreenSize.LARGE -> 1536f
                ScreenSize.XLARGE -> 2048f
            }
        }

        /**
         * Unrecognized sizes log a warning and use the SMALL value of 100.
         */
        private fun relativeHeight(displayStyle: DisplayStyle): Float {
            val size = displayStyle.displayStyle.size
            return when (size) {
                RelativeSize.SMALL -> 100f
                RelativeSize.MEDIUM -> 150f
                RelativeSize.LARGE -> 200f
                else -> {
                    Log.w(TAG, "Unknown display-style.size: $size")
                    100f
                }
            }
        }
    }
}

/**
 * Scales the height by the size's width-to-height ratio; a zero height returns 0 before dividing.
 * Example: a 16×9 size with height 180 gives 180×16/9 = 320.
 */
private fun calcWidthByHeight(size: Size, height: Float): Float {
    if (height == 0f) return 0f;
    return (height * size.width) / size.height
}
