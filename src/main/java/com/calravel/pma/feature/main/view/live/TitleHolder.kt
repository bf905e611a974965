/*
 * Binds the header row of a station layout, with a title and an optional "see more" icon. The
 * constructor colours the row and title from the station's channel config. Each onBind sets the
 * title text and click handlers, then picks one of four layouts from two inputs: whether
 * buttonSeeMore is set, and the title's gravity as inflated from XML. That choice sets where the
 * icon sits, which margins keep the title clear of it, and how many lines the title may use.
 * onBind changes the existing layout params in place, so every branch must set every field again,
 * or the previous item's values would stay.
 */
package com.calravel.pma.feature.main.view.live

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.calravel.R
import com.calravel.commons.android.util.Ui
import com.calravel.commons.ktx.android.inflate
import com.calravel.commons.ktx.android.isDisplaying
import com.calravel.pma._refactoring.Dependencies
import com.calravel.pma.common.android.requireViewByIdCompat
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.core.channelconfig.entity.ChannelConfig
import com.calravel.pma.feature.main.pres.LiveItemViewType
import com.calravel.pma.feature.main.presenter.StationLayoutTitleViewDataProvider
import com.calravel.pma.feature.main.view.onClickNavigate

internal class TitleHolder(
    parent: ViewGroup,
    station: Station
) : Holder<LiveItemViewType.TITLE, StationLayoutTitleViewDataProvider.ViewData>(parent.inflate(R.layout.item_live_header)) {

    private val textView: TextView = itemView.requireViewByIdCompat(R.id.title)
    private val iconShowMore: ImageView = itemView.requireViewByIdCompat(R.id.show_more_icon)
    /**
     * These base margins are applied to every branch; each branch adds the icon's reserved space
     * on one side or the other.
     */
    private val tvMarginLeft = parent.context.resources.getDimensionPixelSize(R.dimen.stationLayoutHeaderTitleMarginLeft)
    private val tvMarginRight = parent.context.resources.getDimensionPixelSize(R.dimen.stationLayoutHeaderTitleMarginRight)
    /**
     * The full display width stands in for the row width in the centred-title overlap check.
     */
    private val totalWidth = Ui.getDisplayWidthPixels(itemView.context)
    /**
     * This is read once, before any bind changes the params. Every bind can then branch on the XML
     * gravity instead of the value the last bind left behind.
     */
    private val initialGravity = (textView.layoutParams as FrameLayout.LayoutParams).gravity
    private val spaceToIcon = Ui.dp2px(itemView.context, 4f)

    init {
        // The config is looked up once per holder by station id, so the colours stay fixed for the
        // holder's lifetime, whatever items it binds.
        val config: ChannelConfig = Dependencies.get().configurationProvider().getChannelConfig(station.id)
        itemView.setBackgroundColor(config.station_layout_header)
        textView.setTextColor(config.station_layout_header_text)
    }

    override fun onBind(data: StationLayoutTitleViewDataProvider.ViewData) {
        textView.text = when {
            // A non-null titleOnClickToken means the title gets the full-content suffix from
            // getTitleText.
            getTitleHasMore( data) -> getTitleText(data)
            else -> (data.title)
        }
        textView.setOnClickListener(onClickNavigate(data.titleOnClickToken, StationLayoutTitleViewDataProvider::onClick))
        iconShowMore.setOnClickListener(onClickNavigate(data.buttonSeeMore, StationLayoutTitleViewDataProvider::onClick))
        val titleLayoutParams: FrameLayout.LayoutParams =
            textView.layoutParams as FrameLayout.LayoutParams
        val iconLayoutParams: FrameLayout.LayoutParams =
            iconShowMore.layoutParams as FrameLayout.LayoutParams

        // For a right-aligned title, the icon moves to the left. The left margin reserves the icon
        // width plus the gap, so text cannot run under it.
        if (getShowSeeMoreButton(data) && initialGravity == Gravity.RIGHT) {

            // layoutParams
            iconLayoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            titleLayoutParams.gravity = Gravity.RIGHT
            titleLayoutParams.leftMargin = tvMarginLeft + iconLayoutParams.width + spaceToIcon
            titleLayoutParams.rightMargin = tvMarginRight

            // max lines
            if (textView.maxLines != 3) {
                textView.maxLines = 3
            }

        } else if (getShowSeeMoreButton(data) && initialGravity == Gravity.CENTER) {
            iconLayoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            // This measures data.title with the view's current paint.
            val textWidth = textView.paint.measureText(data.title)
            val stubWidth = iconLayoutParams.width + spaceToIcon + tvMarginRight
            // a centered title that would reach the icon is right-aligned next to it instead
            if (textWidth / 2 >= totalWidth / 2F - stubWidth) {
                titleLayoutParams.gravity = Gravity.RIGHT
                titleLayoutParams.leftMargin = tvMarginLeft
                titleLayoutParams.rightMargin = stubWidth
            } else {
                titleLayoutParams.gravity = Gravity.CENTER
                titleLayoutParams.leftMargin = tvMarginLeft
                titleLayoutParams.rightMargin = tvMarginRight
            }
            // max lines
            if (textView.maxLines != 1) {
                textView.setLines(1)
            }
        } else if (getShowSeeMoreButton(data)) {
            // layoutParams
            iconLayoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            titleLayoutParams.gravity = initialGravity
            titleLayoutParams.leftMargin = tvMarginLeft
            titleLayoutParams.rightMargin = tvMarginRight + iconLayoutParams.width + spaceToIcon

            // max lines
            if (textView.maxLines != 3) {
                textView.maxLines = 3
            }
        } else {
            // layoutParams
            iconLayoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            titleLayoutParams.gravity = initialGravity
            titleLayoutParams.leftMargin = tvMarginLeft
            titleLayoutParams.rightMargin = tvMarginRight

            // max lines
            if (textView.maxLines != 3) {
                textView.maxLines = 3
            }
        }
        // The view's own text gravity is matched to its layout gravity, so wrapped lines align the
        // same way as the box itself.
        if (textView.gravity != titleLayoutParams.gravity) {
            textView.gravity = titleLayoutParams.gravity
        }
        // The icon's visibility follows the same null check on buttonSeeMore that chose the layout
        // branch.
        iconShowMore.isDisplaying =  getShowSeeMoreButton(data)
    }

    private fun getTitleText(titleText: StationLayoutTitleViewDataProvider.ViewData): CharSequence {
        return if (getTitleHasMore(titleText)) {
            titleText.title + " " + itemView.resources.getString(R.string.stationLayoutHeaderTitleFullContentText)
        } else {
            titleText.title
        }
    }

    /**
     * A title has more content exactly when it has a click token.
     */
    private fun getTitleHasMore(titleHasMore: StationLayoutTitleViewDataProvider.ViewData): Boolean {
        return titleHasMore.titleOnClickToken != null
    }

    private fun getShowSeeMoreButton(showSeeMoreButton: StationLayoutTitleViewDataProvider.ViewData): Boolean {
        return showSeeMoreButton.buttonSeeMore != null
    }
}
