/*
 * Shows a station's segments in a RecyclerView, either as grid tiles (RssItem) or as news-river
 * rows, picked once from the layout's display style. Items come from a SegmentCategoryFilter. When
 * the feed is infinite and has a tile ad config, the filter gets a hook that mixes weighted tile
 * ads into the list. Binding a tile stores the thumbnail's url in a ThumbnailInfo on the view's
 * tag before ImageLoader starts, and ThumbnailsLoadingListener reads that tag back. Clicks look up
 * the segment from the adapter position when they happen, then report ad clicks and pass the
 * segment to handleSegmentClick. The placeholder drawable is chosen by reflection over the
 * `no_image*` resources.
 */
package com.calravel.pma.feature.main.view.live

import android.content.Context
import android.graphics.Bitmap
import android.text.Html
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.annimon.stream.function.Consumer
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import com.calravel.App
import com.calravel.R
import com.calravel.common.collect.IntermixedView
import com.calravel.common.math.fullCycleLengthStrict
import com.calravel.common.math.weightedUniformDistribution
import com.calravel.commons.lang.LangUtils
import com.calravel.model.StationLayouts
import com.calravel.pma.common.android.getColorCompat
import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.common.rbm.entity.VisualAd
import com.calravel.pma.core.navigation.handleSegmentClick
import com.calravel.pma.feature.main.logic.FeedConfiguration
import com.calravel.pma.feature.main.view.NewsRiverItemAdapter
import com.calravel.pma.feature.main.view.NewsRiverItemViewHolder
import com.calravel.pma.feature.main.view.SegmentCategoryFilter
import com.calravel.pma.feature.main.view.evaluateNewsRiverItemStyle
import com.calravel.pra.metrics.google.UnderwritingOpParams
import com.calravel.utils.LogUtils
import com.calravel.utils.StringUtils
import java.lang.reflect.Field

class RssGridAdapter(private val context: Context,
                     private val mStationLayout: StationLayout,
                     feedConfiguration: FeedConfiguration,
                     infoToShowMax: Int?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Single source of items: getItemCount, getItem and getFilter all go through it. It is built
     * in init together with onFilterHook.
     */
    private var filter: SegmentCategoryFilter
    private var mTextPositionNone: Boolean = false
    private var mShowAudioIcon: Boolean = false
    private var hideTransparentOverlay: Boolean = false
    private var infinite: Boolean = false
    private var mOnClickListener: OnClickListener
    private var mDisplayImageOptions: DisplayImageOptions
    private var mThumbnailsLoadingListener: ThumbnailsLoadingListener

    /**
     * Given the filtered list, returns a lookup from index to segment. It stays null unless the
     * feed is infinite and has a tile ad config.
     */
    private val onFilterHook: ((List<SegmentShortInfo>)->(Int)->SegmentShortInfo)?

    override fun getItemCount(): Int {
        var res = filter.getCount()
        // An empty filter still reports 0 in infinite mode. Otherwise positions go up to
        // Integer.MAX_VALUE - 1 and are passed unchanged to filter.getSegment.
        return if(infinite && res>0) Integer.MAX_VALUE else res
    }

    override fun getItemViewType(position: Int): Int {
        // Every position gets the same type, decided only by the layout. The values 1 and 0 must
        // match the cases in onCreateViewHolder.
        return when (mStationLayout.displayStyle.displayStyle.size.isForNewsRiver) {
            true -> 1
            false -> 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                // The filtered count is read when the holder is created, not when it is bound.
                val view = RssItem.create(context, mStationLayout, filter.getCount())
                return RssItemViewHolder(view, mStationLayout)
            }
            1 -> {
                val view = NewsRiverItemAdapter.createNewsRiverItemView(context,
                        evaluateNewsRiverItemStyle(mStationLayout),
                        mStationLayout.displayStyle.displayStyle,
                        3)

                val holder = NewsRiverItemViewHolder(view, null, mDisplayImageOptions, false)
                with(holder) {
                    // This listener is only a default: onBindViewHolder replaces it on every bind.
                    itemView.setOnClickListener(mOnClickListener)
                }
                return holder
            }
            else -> throw IllegalStateException("Unknown view type")
        }
    }

    fun getItem(position: Int) = filter.getSegment(position)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RssItemViewHolder -> onBindViewHolderRss(holder, position)
            is NewsRiverItemViewHolder -> {

                val item = getItem(position)

                with(holder) {
                    // Since the listener looks the item up by adapter position when clicked, a new
                    // instance per bind holds no per-item state.
                    onBind(item)
                    itemView.setOnClickListener(OnClickListener(mStationLayout))
                }
            }
        }

    }

    private fun onBindViewHolderRss(holder: RssItemViewHolder, position: Int) {
        val segment = getItem(position)
        // Stored on the holder so the holder always refers to the segment it currently shows.
        holder.segmentShortInfo = segment

        with(holder) {

            val categoryTextView = holder.categoryTextView
            categoryTextView?.let {
                if (mStationLayout.isShowCategoryName) {
                    it.visibility = View.VISIBLE
                    // A null category clears the text, so a recycled holder does not keep the
                    // previous item's category.
                    segment.category?.let {
                        it.let { cat ->
                            val category = Html.fromHtml(cat)
                            categoryTextView.text = category
                        }

                    } ?: categoryTextView.let { it.text = "" }
                } else categoryTextView.visibility = View.GONE
            }

            if (segment.hasVideo) {
                playIconImageView.visibility = View.VISIBLE;
                streamIconImageView.visibility = View.GONE;
            } else playIconImageView.visibility = View.GONE

            val textNone = mTextPositionNone
            val blank = StringUtils.isBlank(segment.title)
            // Example: title "A" with text position NONE leaves titleTextView INVISIBLE and the
            // overlay INVISIBLE, but contentDescription is still "A". A blank title keeps the old
            // text but clears contentDescription.
            val titleHidden = blank || textNone
            if (!blank) {
                val title = Html.fromHtml(segment.title)
                titleTextView.text = title
                itemView.contentDescription = title
            } else {
                itemView.contentDescription = null
            }

            titleTextView.visibility = if (titleHidden) View.INVISIBLE else View.VISIBLE
            // The overlay sits only behind a visible title, and the showTransparentOverlay
            // resource can turn it off.
            val transparentOverlayVisible = !hideTransparentOverlay && !titleHidden
            overlayImageView.visibility = if (transparentOverlayVisible) View.VISIBLE else View.INVISIBLE

            segment.generateNextDfpUid()
            var imageUrl: String? = segment.imageUrl

            val audio = mShowAudioIcon && segment.hasAudio

            streamIconImageView.visibility = if (audio) View.VISIBLE else View.GONE

            LogUtils.d(TAG, "segment: " + segment.title + " image:" + imageUrl);

            // The url must be written to the tag before displayImage, because
            // ThumbnailsLoadingListener compares against it to skip callbacks for a url the view
            // no longer shows.
            with(ThumbnailInfo.getFrom(this)) { updateBy(imageUrl, holder, segment) }

            // An empty or failed url shows the no-image drawable set in mDisplayImageOptions.
            ImageLoader.getInstance().displayImage(imageUrl, thumbnailView,
                    mDisplayImageOptions, mThumbnailsLoadingListener)


            // The impression is sent on every bind of such an ad, so scrolling it back into view
            // reports it again.
            if (segment.internalId == 0L && segment is VisualAd.AdShortInfo) {
                App.ctx()!!
                        .metrics().analytics().underwritingImpression(createMetricsParams(
                        segment, with(StationLayouts) { mStationLayout.nameForAnalytic }, position))
            }
        }
    }

    override fun getFilter(): Filter = filter

    /**
     * Delegates clicks to an OnClickListener and registers itself on the tile, so tile clicks take
     * the same path as news-river clicks.
     */
    class RssItemViewHolder(rssItem: RssItem,
                            val mStationLayout: StationLayout)
        : RecyclerView.ViewHolder(rssItem), View.OnClickListener by OnClickListener(mStationLayout) {

        var segmentShortInfo: SegmentShortInfo? = null
        val playIconImageView: ImageView = rssItem.playIconImageView
        val titleTextView: TextView = rssItem.titleTextView
        val thumbnailView: ImageView = rssItem.thumbnailImageView
        val categoryTextView: TextView? = rssItem.categoryTextView
        val streamIconImageView: ImageView = rssItem.streamIconImageView
        val overlayImageView: View = rssItem.overlayImageView

        init {
            // Set here because ThumbnailInfo.getFrom casts the tag without a check, and it would
            // fail before the first bind otherwise.
            thumbnailView.tag = ThumbnailInfo();
            rssItem.setOnClickListener(this)
        }
    }

    /**
     * Per-thumbnail record of the last url, holder and segment bound to it. One instance lives in
     * each thumbnail's tag and is updated in place on every bind.
     */
    class ThumbnailInfo {

        var url: String? = null
        var holder: RssItemViewHolder? = null
        var info: SegmentShortInfo? = null

        fun updateBy(url: String?, holder: RssItemViewHolder, info: SegmentShortInfo): ThumbnailInfo {
            this.url = url
            this.holder = holder
            this.info = info
            return this
        }

        companion object {
            /**
             * Throws ClassCastException if the tag was not set by RssItemViewHolder.
             */
            fun getFrom(h: RssItemViewHolder) = h.thumbnailView.tag as ThumbnailInfo

            fun getFrom(v: View) = v.tag as ThumbnailInfo
        }
    }

    /**
     * Looks up the segment when the click happens instead of capturing it, so recycled views open
     * their current item. The clicked view must be a direct child of a RecyclerView whose adapter
     * is an RssGridAdapter, or the casts throw.
     */
    class OnClickListener(val stationLayout: StationLayout) : View.OnClickListener {

        override fun onClick(v: View) {
            val parent = v.parent as RecyclerView
            val adapter = parent.adapter as RssGridAdapter

            val holder = parent.getChildAdapterPosition(v)
            val segment = adapter.getItem(holder)
            if (segment.internalId == 0L && segment is VisualAd.AdShortInfo) {
                // The click metric uses the same 1-based position as the impression sent in
                // onBindViewHolderRss.
                App.ctx()!!.metrics().analytics().underwritingClick(RssGridAdapter.createMetricsParams(
                        segment, with(StationLayouts) { stationLayout.nameForAnalytic }, holder))
            }

            handleSegmentClick(v.context, stationLayout, segment)
        }
    }

    class ThumbnailsLoadingListener(context: Context) : SimpleImageLoadingListener() {

        private val mImageLoadingBgColor: Int = context.resources.getColorCompat(R.color.image_loading_bg, null)

        /**
         * Clears the loading color once the bitmap arrives; other outcomes are left to
         * SimpleImageLoadingListener.
         */
        override fun onLoadingComplete(imageUri: String?, view: View, loadedImage: Bitmap?) {
            view.background = null
        }

        override fun onLoadingStarted(url: String?, view: View) {
            if (!check(url, view)) return
            // Paints the placeholder color only while this view still shows the url that started
            // loading.
            view.setBackgroundColor(mImageLoadingBgColor)
        }

        // Only color the view if it is still bound to the url being loaded.
        private fun check(url: String?, view: View?): Boolean {
            // When the view is present, its tag must hold a ThumbnailInfo or getFrom throws.
            if (view == null) return false;
            return LangUtils.equals(ThumbnailInfo.getFrom(view).url, url);
        }
    }

    init {

        // Stays null unless the feed is infinite and has a tile ad config, so finite feeds are
        // listed as filtered.
        var res: ((List<SegmentShortInfo>)->(Int)->SegmentShortInfo)? = null

        val tileAd = feedConfiguration.tileAdConfig
        if (feedConfiguration.infinite && tileAd != null) {
            val ads = tileAd.visuals.values.toList()
            // The ad order is cut to one full cycle of the weighted distribution. IntermixedView
            // then places items from it starting at initialPosition and every period.
            val limit = fullCycleLengthStrict(ads)
            // The ad order is computed once here and shared by every later filter result.
            val sequence = tileAd.visuals.weightedUniformDistribution(false)
                    .asSequence().take(limit).toList()
            // Each filter run wraps its fresh result in a new IntermixedView, so ads are placed
            // again from initialPosition after every refilter.
            res = { segments:List<SegmentShortInfo> ->
                val view = IntermixedView(segments, sequence, tileAd.initialPosition, tileAd.period);
                { i: Int -> view[i] }
            }

        }

        // Must be assigned before the filter is built, because the filter receives the hook.
        onFilterHook=res
        filter = SegmentCategoryFilter(this, feedConfiguration.segmentFeed.segmentShortInfos, infoToShowMax,onFilterHook)
        mTextPositionNone = mStationLayout.textOverlayPosition == StationLayout.TextOverlayPosition.NONE
        mShowAudioIcon = context.resources.getBoolean(R.bool.showAudioIcon);
        hideTransparentOverlay = !context.resources.getBoolean(R.bool.showTransparentOverlay);
        infinite = feedConfiguration.infinite
        mOnClickListener = OnClickListener(mStationLayout)

        // Runs in init; it needs only the context and mStationLayout, which are set from the
        // constructor.
        val resId = getNoImageResId()
        val options = DisplayImageOptions.Builder()
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();
        mDisplayImageOptions = options
        mThumbnailsLoadingListener = ThumbnailsLoadingListener(context)
    }

    private fun getNoImageResId(): Int {
        // Each resource name is turned into its parsed aspect ratio and matched against the
        // layout's ratio with closestBucketByProj. If nothing is returned, the generic no_image is
        // used.
        val noImage = mStationLayout.displayStyle.displayStyle.aspectRatio
                .closestBucketByProj(getAllNoImageResNames()) { evalDeclaredAspectRatio(it) }
                .firstOrNull()

        return when (noImage) {
            null -> R.drawable.no_image
            else -> context.resources.getIdentifier(noImage, "drawable", context.packageName)
        }
    }

    // Names of drawables like "no_image" or "no_image_<w>x<h>".
    private fun getAllNoImageResNames(): List<String> {
        // Each int field of R.drawable is turned back into its entry name. Fields that cannot be
        // read are logged and skipped by mapNotNull.
        return R.drawable::class.java.fields
                .mapNotNull { readIntConst(it) }
                .filter { it.startsWith("no_image") }
                .filter {
                    val spec = it.substring("no_image".length)
                    // The pattern must match the whole suffix. "_16x9" passes, "_16x9_dark" does
                    // not, and "_x" passes with empty digits.
                    spec.isEmpty() || "_(\\d*?)x(\\d*)".toRegex().matches(spec)
                }
    }

    private fun readIntConst(it: Field): String? {
        return try {
            // Static field, so null receiver; fields that are not ints throw and end in the catch.
            val value = it.getInt(null);
            context.resources.getResourceEntryName(value)
        } catch (th: Throwable) {
            errorLogger("Can't read resource name").accept(th)
            null
        }
    }

    companion object {

        private val TAG = "RssGridAdapter"
        /**
         * Any parse failure becomes NEGATIVE_INFINITY, which no real width/height ratio can equal.
         * Example: "no_image_x" fails on toInt("") and gives NEGATIVE_INFINITY.
         */
        internal fun evalDeclaredAspectRatio(resName: String): Float {
            return try {
                parseResName(resName);
            } catch (th: Throwable) {
                errorLogger("Can't parse no_image name format").accept(th)
                Float.NEGATIVE_INFINITY
            }
        }

        private fun parseResName(resName: String): Float {
            val spec = resName.substring("no_image".length)
            // Plain "no_image" counts as square. "no_image_16x9" gives 16/9, about 1.78.
            if (spec.isEmpty()) return 1f
            val matcher = "_(\\d*?)x(\\d*)".toPattern().matcher(spec);
            if (matcher.find()) {
                val width = matcher.group(1).toInt().toFloat();
                val height = matcher.group(2).toInt().toFloat();
                // A zero width returns POSITIVE_INFINITY before dividing, so "_0x0" does not give
                // NaN. "_4x0" becomes infinity through float division.
                if (width == 0f) return Float.POSITIVE_INFINITY
                return width / height
            }
            return Float.NEGATIVE_INFINITY
        }

        internal fun errorLogger(message: String) =
                Consumer<Throwable> { ex: Throwable -> Log.w(TAG, message, ex) }

        internal fun createMetricsParams(info: VisualAd.AdShortInfo, layout: String, pos: Int)
                = UnderwritingOpParams(info.extra, layout, (pos + 1).toString())

    }

}
