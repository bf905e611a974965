/*
 * Renders the favorites section of a station's live list: a header with a title and a button,
 * styled from the station's channel config, above a one-row horizontal grid run by
 * FavoriteGridAdapter. Tile size comes from the config's favorites display style through
 * calculateSize, which reads a pixel height from dimension resources by aspect ratio and relative
 * size, then derives the width from the ratio. onBind reloads the station's favorites into the
 * grid. Clicks go back out through this holder: the header button and the add tile open
 * FavoriteSelectActivity, and a favorite tile opens either a show screen or program details.
 */
package com.calravel.pma.feature.main.view.live

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calravel.App
import com.calravel.R
import com.calravel.commons.android.util.Ui
import com.calravel.commons.ktx.android.inflate
import com.calravel.pma._refactoring.Dependencies
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.common.rbm.entity.StationLayoutDisplayStyle
import com.calravel.pma.feature.favorites.entity.FavoriteItem
import com.calravel.pma.feature.favorites.view.FavoriteSelectActivity
import com.calravel.pma.feature.main.pres.LiveItemViewType
import com.calravel.pma.feature.main.view.ondemand.ProgramDetailsActivity
import com.calravel.pma.feature.main.view.ondemand.ProgramScreenMetricsBundle
import com.calravel.pma.feature.pbs.mm.ui.ShowActivity
import com.calravel.utils.LogUtils
import com.calravel.utils.Size
import com.calravel.utils.UiUtils
import java.util.Objects

internal class FavoritesHolder(parent: ViewGroup, val station: Station) :
    Holder<LiveItemViewType.FAVORITE, StationLayout>(
        parent.inflate(R.layout.station_layout_favorites)
    ),
    View.OnClickListener,
    FavoriteGridAdapter.OnFavoriteItemSelectedListener {

    companion object {
        /**
         * Height comes from resources and width from the aspect ratio's widthByHeight, so the tile
         * keeps its ratio at any of the three sizes.
         */
        internal fun calculateSize(context: Context, displayStyle: StationLayoutDisplayStyle): Size {
            val res = context.resources
            val height = getHeightForDisplayStyle(res, displayStyle)
            val width = displayStyle.aspectRatio.widthByHeight(height)
            return Size(width, height)
        }

        private const val TAG = "FavoritesHolder"

        /**
         * BOX and RATIO_16x9 have their own tables, and every other ratio, RATIO_4x3 included,
         * uses the 4x3 heights.
         */
        private fun getHeightForDisplayStyle(
            res: Resources,
            displayStyle: StationLayoutDisplayStyle
        ): Int {
            val ratio = displayStyle.aspectRatio
            when (ratio) {
                StationLayoutDisplayStyle.AspectRatio.BOX -> return getHeightForBox(
                    res,
                    displayStyle.size
                )
                StationLayoutDisplayStyle.AspectRatio.RATIO_16x9 -> return getHeightFor16x9(
                    res,
                    displayStyle.size
                )
                else -> return getHeightFor4x3(
                    res,
                    displayStyle.size
                )
            }
        }

        /**
         * Maps SMALL, MEDIUM and LARGE to their dimensions. Any other size is logged and treated
         * as MEDIUM; the 16x9 and box variants below follow the same pattern.
         */
        private fun getHeightFor4x3(res: Resources, size: StationLayoutDisplayStyle.RelativeSize): Int {
            when (size) {
                StationLayoutDisplayStyle.RelativeSize.SMALL -> return res.getDimensionPixelSize(R.dimen.small_4x3_height)
                StationLayoutDisplayStyle.RelativeSize.MEDIUM -> return res.getDimensionPixelSize(R.dimen.medium_4x3_height)
                StationLayoutDisplayStyle.RelativeSize.LARGE -> return res.getDimensionPixelSize(R.dimen.big_4x3_height)
                else -> {
                    LogUtils.i(TAG, "Unknown size: Medium 4x3 height used instead.")
                    return res.getDimensionPixelSize(R.dimen.medium_4x3_height)
                }
            }
        }

        private fun getHeightFor16x9(res: Resources, size: StationLayoutDisplayStyle.RelativeSize): Int {
            when (size) {
                StationLayoutDisplayStyle.RelativeSize.SMALL -> return res.getDimensionPixelSize(R.dimen.small_16x9_height)
                StationLayoutDisplayStyle.RelativeSize.MEDIUM -> return res.getDimensionPixelSize(R.dimen.medium_16x9_height)
                StationLayoutDisplayStyle.RelativeSize.LARGE -> return res.getDimensionPixelSize(R.dimen.big_16x9_height)
                else -> {
                    LogUtils.i(TAG, "Unknown size: Medium 16x9 height used instead.")
                    return res.getDimensionPixelSize(R.dimen.medium_16x9_height)
                }
            }
        }

        private fun getHeightForBox(res: Resources, size: StationLayoutDisplayStyle.RelativeSize): Int {
            when (size) {
                StationLayoutDisplayStyle.RelativeSize.SMALL -> return res.getDimensionPixelSize(R.dimen.small_box_size)
                StationLayoutDisplayStyle.RelativeSize.MEDIUM -> return res.getDimensionPixelSize(R.dimen.medium_box_size)
                StationLayoutDisplayStyle.RelativeSize.LARGE -> return res.getDimensionPixelSize(R.dimen.big_box_size)
                else -> {
                    LogUtils.i(TAG, "Unknown size: Medium box height used instead.")
                    return res.getDimensionPixelSize(R.dimen.medium_box_size)
                }
            }
        }

        /**
         * A metrics bundle is built only when both source station id and name are present,
         * otherwise null is passed. Shows open ShowActivity and need a showId, because the !!
         * throws if it is missing. Any other program opens ProgramDetailsActivity with the whole
         * program.
         */
        private fun openListOfEpisodes(context: Context, item: FavoriteItem) {
            val program = item.program
            val stationId = item.sourceStationId
            val stationName = item.sourceStationName

            val isShow = program.isShow()
            if (isShow) {
                val metricsBundle = if (stationId != null && stationName != null) {
                    ShowActivity.MetricsBundle.create(stationId, stationName)
                } else {
                    null
                }

                val showId = program.showId!!
                context.startActivity(ShowActivity.starter(showId, program.title, metricsBundle))
            } else {
                val metricsBundle = if (stationId != null && stationName != null) {
                    ProgramScreenMetricsBundle.create(stationId, stationName)
                } else {
                    null
                }

                ProgramDetailsActivity.start(context, program, metricsBundle)
            }
        }
    }

    /**
     * A 10dp gap in pixels, used both for spacing between tiles and as padding in the grid height.
     */
    private val rssItemSpacingPx: Int = Ui.dp2px(parent.context, 10f)
    private val spaceItemDecoration =
        SpaceItemDecoration(rssItemSpacingPx)
    private val gridView: RecyclerView

    /**
     * Runs after the property initializers above, so rssItemSpacingPx and spaceItemDecoration
     * already exist here.
     */
    init {
        val context = parent.context

        val provider = Dependencies.get().configurationProvider()
        // The channel config for this station supplies the header colors and the favorites display
        // style.
        val config = provider.getChannelConfig(station.id)
        (itemView as ViewGroup).getChildAt(0).setBackgroundColor(config.station_layout_header)

        // requireNonNull throws if the parent has no context; context1 and context refer to the
        // same object.
        val context1 = Objects.requireNonNull(parent.context)
        val titleView = ViewCompat.requireViewById<TextView>(itemView, R.id.title)
        titleView.setTextColor(config.station_layout_header_text)
        titleView.text = context1.getString(R.string.favorites_holder_title)
        val buttonAdvanced = ViewCompat.requireViewById<TextView>(itemView, R.id.button)
        // Fixes the header button at 75dp wide.
        buttonAdvanced.width = UiUtils.dp2px(75)
        buttonAdvanced.setOnClickListener(this)
        gridView = ViewCompat.requireViewById(itemView, R.id.grid)
        // One span in horizontal orientation gives a single scrolling row of tiles.
        gridView.setLayoutManager(GridLayoutManager(context1, 1, RecyclerView.HORIZONTAL, false))
        gridView.addItemDecoration(spaceItemDecoration)

        val displayStyleParam = config.favorites_display_style
        val displayStyle = StationLayoutDisplayStyle.parse(displayStyleParam)
        val size = calculateSize(context1!!, displayStyle)
        // Picks the add icon by ratio: BOX and RATIO_4x3 have their own drawables, and anything
        // else uses the 16x9 one. The height lookup, by contrast, falls back to 4x3.
        val addNewIconResId =
            if (displayStyle.aspectRatio === StationLayoutDisplayStyle.AspectRatio.BOX) R.drawable.favorites_thumbnail_add_new_box else if (
                displayStyle.aspectRatio === StationLayoutDisplayStyle.AspectRatio.RATIO_4x3
            ) R.drawable.favorites_thumbnail_add_new_4x3 else R.drawable.favorites_thumbnail_add_new_16x9
        // Tile height plus one spacing above and below. For example, with rssItemSpacingPx at 20,
        // a 100px tile gives a 140px grid.
        gridView.getLayoutParams().height = size.height + (2 * rssItemSpacingPx)
        // The adapter is created once per holder with this holder as listener. The corner radius
        // is read from resources using the same display style string.
        gridView.setAdapter(
            FavoriteGridAdapter(
                LayoutInflater.from(context1),
                station,
                RssItem.getOutlineCornerRadiusFromRes(context.resources, displayStyleParam),
                size,
                addNewIconResId,
                this
            )
        )
    }

    /**
     * The grid content comes from the station's favorite manager on every bind.
     * notifyDataSetChanged is needed because setItems does not notify.
     */
    public override fun onBind(item: StationLayout) {
        val gridAdapter = gridView.adapter as FavoriteGridAdapter
        val manager = App.ctx().model().getFavoriteManager(station)
        gridAdapter.setItems(manager.favorites)
        gridAdapter.notifyDataSetChanged()
    }

    /**
     * The header button opens the favorites selection list for this station.
     */
    public override fun onClick(v: View) {
        FavoriteSelectActivity.startWithList(v.context, station)
    }

    /**
     * The !! expects the tile to have been bound; a null item throws before anything opens.
     */
    override fun onFavoriteItemSelected(item: FavoriteItem?) {
        val context = itemView.context
        openListOfEpisodes(context, item!!)
    }

    /**
     * The add tile opens favorite selection for the same station.
     */
    override fun onAddFavoriteSelected() {
        FavoriteSelectActivity.start(itemView.context, station)
    }
}
