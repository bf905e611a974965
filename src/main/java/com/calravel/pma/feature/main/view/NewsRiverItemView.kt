/*
 * A card view for one news river entry. The constructor inflates one of six layouts picked by the
 * style and binds its child views; some of those views exist only in certain layouts. It then maps
 * the requested aspect ratio to a resizer size and sets padding, text line limits and the
 * thumbnail width. Callers fill the card through the setters. Setting airingState swaps the
 * read-more label and refreshes the drawable state, so onCreateDrawableState can add the matching
 * custom state attribute. setText adjusts the title's line limit and vertical centering in list
 * styles through companion helpers that only change values that differ.
 */
package com.calravel.pma.feature.main.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.calravel.R
import com.calravel.commons.android.util.Ui
import com.calravel.commons.ktx.android.setDisplaying
import com.calravel.commons.ktx.android.setTextOrGone
import com.calravel.pma.common.android.getColorCompat
import com.calravel.pma.common.android.requireViewByIdCompat
import com.calravel.pma.common.rbm.entity.StationLayoutDisplayStyle
import com.calravel.pma.common.ui.dp2px
import com.calravel.pma.core.resizer.Resizer
import com.calravel.pma.core.resizer.Size
import com.calravel.pma.feature.main.interactor.AiringState
import com.calravel.pma.feature.main.interactor.AiringState.*
import com.calravel.pma.feature.main.view.NewsRiverItemStyle.*

class NewsRiverItemView(
        context: Context,
        private val style: NewsRiverItemStyle,
        imageRatio: StationLayoutDisplayStyle.AspectRatio,
        titleMaxLines: Int? = null
) : ConstraintLayout(context) {

    private val title: TextView
    // imageView, readMore and videoIcon are nullable because findViewById returns null when the
    // inflated layout has no view with that id; imageView is also forced to null for NO_THUMB.
    private val imageView: ImageView?
    private val text: TextView
    private val speakerIcon: View
    private val readMore: TextView?
    private val pubDate: TextView
    private val videoIcon: ImageView?

    private val resizerSize: Size

    // Null means no airing state: no extra drawable state is added and the read-more button shows
    // its default label.
    var airingState: AiringState? = null
        set(value) {
            field = value
            // The field is assigned first, because refreshDrawableState calls
            // onCreateDrawableState, which reads the new value.
            refreshDrawableState()
            readMore?.setText(when (value) {
                null            -> R.string.river_card_btn_more_text
                EXPIRED         -> R.string.river_card_btn_more_text_expired
                ACTIVE          -> R.string.river_card_btn_more_text_enabled
                FUTURE          -> R.string.river_card_btn_more_text_future
            })
        }

    init {
        // Passing this as root attaches the layout's children to this view, so every lookup below
        // depends on this running first.
        inflate(context, selectLayoutFor(style), this)
        title = requireViewByIdCompat(R.id.title)
        imageView = if (style == NO_THUMB) null else findViewById(R.id.image)
        text = requireViewByIdCompat(R.id.text)
        speakerIcon = requireViewByIdCompat(R.id.ic_speaker)
        readMore = findViewById(R.id.read_more)
        pubDate = requireViewByIdCompat(R.id.pub_date)
        videoIcon = findViewById(R.id.playIconImageView)
        // RECT, FIT_WIDTH and UNKNOWN all fall back to a 2:1 resizer size; since the when is an
        // expression, a new AspectRatio value will not compile until it is mapped here.
        resizerSize = when(imageRatio) {
            StationLayoutDisplayStyle.AspectRatio.RATIO_16x9 -> Size.Ratio16x9
            StationLayoutDisplayStyle.AspectRatio.RECT       -> Size.Ratio2x1
            StationLayoutDisplayStyle.AspectRatio.FIT_WIDTH  -> Size.Ratio2x1
            StationLayoutDisplayStyle.AspectRatio.UNKNOWN    -> Size.Ratio2x1
            StationLayoutDisplayStyle.AspectRatio.RATIO_3x2  -> Size.Ratio3x2
            StationLayoutDisplayStyle.AspectRatio.RATIO_4x3  -> Size.Ratio4x3
            StationLayoutDisplayStyle.AspectRatio.BOX        -> Size.Ratio1x1
            StationLayoutDisplayStyle.AspectRatio.RATIO_2x3  -> Size.Ratio2x3
            StationLayoutDisplayStyle.AspectRatio.RATIO_9x16 -> Size.Ratio9x16
        }

        if(titleMaxLines != null) {
            title.maxLines = titleMaxLines
        }

        // List styles cap the summary at 2 lines, other styles at 5.
        text.maxLines = if(style.isListItem()) {
            TEXT_MAX_LINES_IN_LIST
        } else {
            TEXT_MAX_LINES
        }
        text.setLinkTextColor(context.getColorCompat(R.color.river_card_text_link))

        val padding = Ui.dp2px(context, CONTENT_PADDING)
        // Only list styles get bottom padding; the other styles end flush with the bottom edge.
        val paddingBottom = if(style.isListItem()) padding else 0
        setPadding(padding, padding, padding, paddingBottom)

        // From Android Q on a plain colour is used; older versions get a selector drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setBackgroundResource(R.color.news_river_item_background)
        } else {
            setBackgroundResource(R.drawable.news_river_item_background_selector)
        }

        // The thumbnail width is derived from the fixed height in the layout, so the box keeps the
        // requested ratio; with UNKNOWN the layout's own width is kept.
        if (imageView != null && style.isImageRatioAdjustable() && imageRatio != StationLayoutDisplayStyle.AspectRatio.UNKNOWN) {
            val imageHeight = imageView.layoutParams.height
            val imageWidth = imageRatio.widthByHeight(imageHeight)
            imageView.layoutParams.width = imageWidth
            if (videoIcon != null && style.isListItem()) {
                // Equal margins on opposite sides centre the play icon in the thumbnail, e.g. a
                // 200px-high image and a 100px icon give 50px top and bottom; the cast requires
                // the icon's parent to be a RelativeLayout.
                val topBottomMargin: Int = ((imageHeight - VIDEO_ICON_SIZE) / 2).toInt()
                val leftRightMargin: Int = ((imageWidth - VIDEO_ICON_SIZE) / 2).toInt()
                (videoIcon.layoutParams as RelativeLayout.LayoutParams).setMargins(leftRightMargin, topBottomMargin, leftRightMargin, topBottomMargin)
            }
        }

        if (readMore != null) {
            // A tap on read-more is forwarded as a click on the whole card, so the card's click
            // listener handles both.
            readMore.setOnClickListener { performClick() }
        }
    }

    // Returns false when the layout has no play icon.
    fun isVideoIconDisplayed(): Boolean = videoIcon != null && videoIcon.visibility == VISIBLE

    fun setVideoIconDisplayed(value: Boolean) {
        videoIcon?.visibility = if (value) VISIBLE else GONE
    }

    fun setPubDate(string: String?) {
        pubDate.setTextOrGone(string)
    }

    fun setTitle(title: String?) {
        this.title.setText(title)
    }

    // Does nothing when the layout has no image; a URL that is already a resizer URI is used as
    // is, otherwise one is built with the size chosen in init.
    fun setImage(url: String?, displayImageOptions: DisplayImageOptions?) {
        imageView?.let {
            val resizerUrl = with(Resizer) { url?.takeIfResizerUri() } ?:Resizer.createResizerUriOrNull(url, resizerSize)
            ImageLoader.getInstance().displayImage(resizerUrl, it, displayImageOptions)
        }
    }

    fun setText(text: CharSequence?, noSubtitlePresent: Boolean) {
        this.text.text = text

        // Only list styles without a subtitle rearrange the title: with no text the title gets up
        // to 3 lines and is centred vertically, otherwise it gets 2 lines and the centring is
        // removed. The safe cast skips this when the parent is not a RelativeLayout.
        if(style.isListItem() && noSubtitlePresent) {
            (title.layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
                params.apply {
                    if (text.isNullOrEmpty()) {
                        title.setMaxLinesOpt(TITLE_MAX_LINES_IN_LIST_IF_NO_TEXT)
                        addRuleOpt(RelativeLayout.CENTER_VERTICAL)
                    } else {
                        title.setMaxLinesOpt(TITLE_MAX_LINES_IN_LIST)
                        removeRuleOpt(RelativeLayout.CENTER_VERTICAL)
                    }
                }
            }
        }
    }

    fun setDisplayAudioIcon(displaying: Boolean) {
        speakerIcon.setDisplaying(displaying)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Without an airing state no extra slot is requested and the default states are returned.
        val state = airingState ?: return super.onCreateDrawableState(extraSpace)
        // one extra slot for the airing state attribute
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        // mergeDrawableStates writes the attribute into the slot reserved above.
        return when (state) {
            EXPIRED -> mergeDrawableStates(drawableState, AIRINGSTATE_EXPIRED)
            ACTIVE  -> mergeDrawableStates(drawableState, AIRINGSTATE_ACTIVE)
            FUTURE  -> mergeDrawableStates(drawableState, AIRINGSTATE_FUTURE)
        }
    }

    // Only the NO_THUMB layout is meant to lack an image; init skips the image lookup for it.
    private fun selectLayoutFor(style: NewsRiverItemStyle): Int = when(style) {
        DEFAULT                      -> R.layout.view_news_river_article_thumb
        NO_THUMB                     -> R.layout.view_news_river_article_no_thumb
        LARGE_THUMB                  -> R.layout.view_news_river_article_large_thumb_title_top
        LARGE_THUMB_TITLE_BOTTOM     -> R.layout.view_news_river_article_large_thumb_title_bottom
        RIGHT                        -> R.layout.view_news_river_article_right
        LEFT                         -> R.layout.view_news_river_article_left
    }

    companion object {
        const val CONTENT_PADDING = 8f            // dp
        const val TEXT_MAX_LINES = 5
        const val TEXT_MAX_LINES_IN_LIST = 2
        const val TITLE_MAX_LINES_IN_LIST = 2
        const val TITLE_MAX_LINES_IN_LIST_IF_NO_TEXT = 3

        private val AIRINGSTATE_EXPIRED = intArrayOf(R.attr.state_expired)
        private val AIRINGSTATE_ACTIVE = intArrayOf(R.attr.state_active)
        private val AIRINGSTATE_FUTURE = intArrayOf(R.attr.state_future)
        /**
         * 50dp converted to pixels once, when the companion is initialised.
         */
        internal val VIDEO_ICON_SIZE: Float = 50.dp2px

        /**
         * TextView.setMaxLines requests a new layout, so the call is skipped when the value is
         * unchanged, for example on repeated binds.
         */
        internal fun TextView.setMaxLinesOpt(value: Int) {
            if (maxLines != value) {
                maxLines = value
            }
        }

        /**
         * The rules array holds 0 for an unset verb, and addRule(verb) stores RelativeLayout.TRUE
         * (-1); the check avoids rewriting a rule that is already set.
         */
        internal fun RelativeLayout.LayoutParams.addRuleOpt(rule: Int) {
            if (this.rules[rule] == 0) {
                this.addRule(rule)
            }
        }
        /**
         * Removes the rule only when it was added as TRUE; an anchor-id value in that slot is left
         * alone.
         */
        internal fun RelativeLayout.LayoutParams.removeRuleOpt(rule: Int) {
            if (this.rules[rule] == -1) {
                this.removeRule(rule)
            }
        }
    }

    // Constructor used for XML inflation and plain construction: it builds a RIGHT-style card with
    // UNKNOWN ratio, so the layout's thumbnail width is kept, and attrs and defStyleAttr are not
    // passed on.
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): this(context, RIGHT, StationLayoutDisplayStyle.AspectRatio.UNKNOWN)


}
