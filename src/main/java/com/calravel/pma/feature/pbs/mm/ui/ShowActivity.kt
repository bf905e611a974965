/*
 * Shows one program's page: a header, a description, social links, a season picker and up to four
 * galleries of video thumbnails, all filled in by an injected presenter through the
 * ShowScreen.View callbacks. onCreate reads the Parcelable launch arguments, sets up the toolbar
 * and asks the presenter to load the show; the presenter then calls setTitle, setHeader,
 * setSeasons, connectGallery and the other methods to push data in. Each gallery is a RecyclerView
 * whose GridAdapter can end with a load-more cell; when that cell is attached, the shared
 * OnMoreLookup listener asks the presenter for more, and refreshGallery later rebinds the same
 * adapter. Taps on thumbnails go back to the presenter, which answers with gotoVideo to start the
 * player. Activity fields hold the show id, title and kids flag, which are later read for sharing
 * and playback.
 */
package com.calravel.pma.feature.pbs.mm.ui

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.Html
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.common.base.Strings
import com.nostra13.universalimageloader.core.ImageLoader
import com.calravel.R
import com.calravel.commons.android.app.Ctx
import com.calravel.commons.android.util.Ui
import com.calravel.commons.extension.android.content.res.Res
import com.calravel.commons.ktx.android.setDisplaying
import com.calravel.commons.ktx.android.setVisibility
import com.calravel.commons.lang.LangUtils
import com.calravel.pma.common.pbsmmapi.data.remote.dto.Link
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.core.resizer.Resizer
import com.calravel.pma.core.resizer.Size
import com.calravel.pma.feature.main.view.VideoPlayerActivity
import com.calravel.pma.feature.pbs.mm.presenters.ShowScreen
import com.calravel.pma.feature.pbs.mm.presenters.dto.ViewInfo
import com.calravel.pma.feature.share.view.ShareUtils
import com.calravel.pma.pmaIntent
import com.calravel.pma.requireLaunchArgs
import com.calravel.utils.UiUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ShowActivity : Hilt_ShowActivity(), ShowScreen.View {

    /**
     * Launch arguments; the show id is required, while the preloaded title and the metrics can be
     * null.
     */
    data class Arguments(
        val showId: String,
        val showTitlePreloaded: String?,
        val metrics: MetricsBundle? = null,
    ) : Parcelable {
        override fun describeContents() = 0

        /**
         * The write order must match createFromParcel exactly. The nullable metrics get an int
         * flag in front of them: with null metrics the parcel holds showId, title, 0, and the
         * reader sees 0 and reads nothing more.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(showId)
            dest.writeString(showTitlePreloaded)
            if (metrics == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                metrics.writeToParcel(dest, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Arguments> = object : Parcelable.Creator<Arguments> {
                override fun createFromParcel(parcel: Parcel): Arguments {
                    val showId = parcel.readString()!!
                    val showTitlePreloaded = parcel.readString()
                    // Any non-zero flag means a MetricsBundle follows directly in the parcel.
                    val metrics = if (parcel.readInt() == 0) null else MetricsBundle.CREATOR.createFromParcel(parcel)
                    return Arguments(showId, showTitlePreloaded, metrics)
                }

                override fun newArray(size: Int): Array<Arguments?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Station data passed through to the video player as its metrics; defaults are 0 and an empty
     * name.
     */
    class MetricsBundle(
        val stationId: Int = 0,
        val stationName: String = ""
    ) : Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(stationId)
            dest.writeString(stationName)
        }

        companion object {
            internal fun from(station: Station): MetricsBundle =
                MetricsBundle(station.id, station.name)

            @JvmStatic
            fun create(stationId: Int, stationName: String): MetricsBundle =
                MetricsBundle(stationId, stationName)

            @JvmField
            val CREATOR: Parcelable.Creator<MetricsBundle> =
                object : Parcelable.Creator<MetricsBundle> {
                    // Reads fields in the order writeToParcel wrote them; stationName is non-null
                    // by type, so the string read back is asserted non-null.
                    override fun createFromParcel(parcel: Parcel): MetricsBundle {
                        return MetricsBundle(
                            stationId = parcel.readInt(),
                            stationName = parcel.readString()!!
                        )
                    }

                    override fun newArray(size: Int): Array<MetricsBundle?> = arrayOfNulls(size)
                }
        }
    }

    /**
     * Read on first access in onCreate, and again in gotoVideo for the metrics.
     */
    private val arguments: Arguments by lazy {
        requireLaunchArgs<Arguments>()
    }

    /**
     * Set by enableChildSecurity and passed to the player negated, as its childSecurity flag.
     */
    private var mForKids = false
    /**
     * Null until setTitle runs; used as the video collection and parent name, and in share
     * messages.
     */
    private var mShowTitle: String? = null
    /**
     * Kept so the season dialog can call loadRecent for this show.
     */
    private var mShowId: String? = null

    @Inject
    internal lateinit var mPresenter: ShowScreen.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Turned off before super.onCreate; the child check is run later through
        // enableChildSecurity, once the presenter reports whether the show is for kids.
        setChildSecurityCheckEnabled(false)

        super.onCreate(savedInstanceState)
        // If super.onCreate already finished the activity, no layout is built and the presenter is
        // not asked to load anything.
        if (isFinishing) {
            return
        }

        // Lets content draw under the status bar; with the transparent bar colour below, the
        // header image shows behind it.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        window.statusBarColor = android.graphics.Color.TRANSPARENT
        setContentView(R.layout.pbs__activity_show)
        val toolbar = findViewById<Toolbar>(R.id.header_toolbar)!!

        val showId = arguments.showId
        val showTitlePreloaded = arguments.showTitlePreloaded

        mShowId = showId

        // Only the id is needed to load; the view callbacks may fill in title, header and
        // galleries after this.
        mPresenter.loadShow(showId)

        // The preloaded title may be null; it only serves as accessibility text for the header and
        // toolbar.
        findViewById<View>(R.id.header)!!.contentDescription =
            showTitlePreloaded
        toolbar.contentDescription = showTitlePreloaded

        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            // The show name is shown in the page's own title view by setTitle, not in the toolbar.
            title = null
        }

        val expander: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                // Show the whole description and hide the toggle
                val description = Ui.find(findViewById(R.id.show), R.id.description) as TextView
                // Lifts the line limit on the description; the toggle is then hidden, so expanding
                // works once and cannot be undone.
                description.maxLines = Int.MAX_VALUE
                v.visibility = View.GONE
            }
        }
        findViewById<View>(R.id.read_more)!!.setOnClickListener(expander)

        // On screens narrower than 350 by px2dp, the season picker's first child label gets the
        // shorter string so it fits.
        if (UiUtils.px2dp(Ctx.res().displayMetrics.widthPixels) < 350) {
            val seasonSelect = findViewById<FrameLayout>(R.id.season_select)!!
            val label = seasonSelect.getChildAt(0) as TextView
            label.text =
                getString(R.string.pbs__show_activity_select_season_short)
        }
    }

    /**
     * Interface: [ShowScreen.View]
     */

    override fun setTitle(cs: String) {
        // Remember show name to use in sharing:
        mShowTitle = cs
        Ui.setText(findViewById(R.id.show), R.id.title, cs)
    }

    /**
     * The text goes through toString before HTML parsing, so any spans already in cs are dropped
     * and only its markup is rendered.
     */
    override fun setDescription(cs: CharSequence) {
        val text = Html.fromHtml(cs.toString(), Html.FROM_HTML_MODE_COMPACT)
        Ui.setText(findViewById(R.id.show), R.id.description, text)
    }

    override fun setHeader(info: ViewInfo) {
        // A header without an asset id is shown as a plain image: no click handler, overlay or
        // title block.
        val hasData = info.id != null
        val header = findViewById<View>(R.id.header_image_container)!!
        val infoView: View = Ui.find(header, R.id.info)
        // The click hands the header's asset id to the presenter, the same path as a thumbnail
        // tap.
        header.setOnClickListener(if (hasData) View.OnClickListener { mPresenter.selectAsset(info.id!!) } else null)
        header.findViewById<View>(R.id.overlay)!!.setDisplaying(hasData)
        header.findViewById<View>(R.id.passport)!!.setVisibility(info.passport)
        infoView.setDisplaying(hasData)
        if (hasData) {
            Ui.setText(infoView, R.id.title, info.title)
            Ui.setText(infoView, R.id.subtitle, info.subtitle)
        }
        val imageUri = Resizer.createResizerUriOrNull(info.image, Size.Ratio16x9)
        val image = findViewById<ImageView>(R.id.image)
        ImageLoader.getInstance().displayImage(imageUri, image)
    }

    /**
     * Old buttons are removed before adding new ones, so repeated calls do not pile up links; the
     * panel is hidden when the list is empty, but its title is still set.
     */
    override fun setLinks(links: List<Link>, showName: String) {
        val stayConnectedPanel = findViewById<View>(R.id.stay_connected)!!
        val stayConnectedLinks = Ui.find(stayConnectedPanel, R.id.stay_connected_links) as ViewGroup
        stayConnectedPanel.setDisplaying(LangUtils.isNotEmpty(links))
        Ui.setText(stayConnectedPanel, R.id.stay_connected_title,
            Ui.fromHtml(getString(R.string.stay_connected_1s, showName))
        )
        stayConnectedLinks.removeAllViews()
        for (link in links) {
            stayConnectedLinks.addView(createLinkButton(link, stayConnectedLinks))
        }
    }

    override fun setSeasons(seasons: List<ViewInfo>, seasonIndex: Int) {
        // With no seasons, the picker, the season title and the whole seasons control are all
        // hidden.
        if (seasons.isEmpty()) {
            val seasonSelect = findViewById<View>(R.id.season_select)!!
            val seasonTitle = findViewById<TextView>(R.id.season_title)!!
            seasonSelect.setDisplaying(false)
            seasonTitle.setDisplaying(false)
            val seasonsControl = findViewById<View>(R.id.seasons_control)!!
            seasonsControl.setDisplaying(false)
        } else {
            showSeasonsControls(seasons, seasonIndex)
        }
    }

    /**
     * seasonIndex must be a valid index into seasons; it picks the title shown first and the item
     * checked in the dialog.
     */
    private fun showSeasonsControls(seasons: List<ViewInfo>, seasonIndex: Int) {
        val context: Context = this
        val seasonView = seasons[seasonIndex]
        val seasonSelect = findViewById<View>(R.id.season_select)!!
        val seasonTitle = findViewById<TextView>(R.id.season_title)!!
        val control = findViewById<View>(R.id.seasons_control)!!
        control.setDisplaying(true)
        // The picker is shown only when there is more than one season to choose from; a single
        // season shows just its title.
        seasonSelect.setVisibility(seasons.size > 1)
        seasonTitle.setDisplaying(true)
        // ArrayAdapter labels each row with the ViewInfo's toString.
        val adapter = ArrayAdapter(
            context, android.R.layout.simple_list_item_1,
            seasons
        )

        // One dialog is built per call and reused on every click of the picker; a later setSeasons
        // call replaces it through a new click listener.
        val dialog = AlertDialog.Builder(context)
            .setTitle(getString(R.string.pbs__show_activity_select_season))
            .setSingleChoiceItems(adapter, seasonIndex) { dialog, which ->
                val item: ViewInfo? = adapter.getItem(which)

                // Example: with rows [recent, S1, S2], choosing row 2 calls selectSeason with S2's
                // id and sets the title to S2's title, while row 0 calls loadRecent with the show
                // id.
                if (which == 0) {
                    // The first item loads the show's recent videos instead of a season:
                    mPresenter.loadRecent(mShowId!!)
                } else {
                    mPresenter.selectSeason(item!!.id!!)
                }

                seasonTitle.text = item!!.title
                dialog.dismiss()
            }
            .create()

        seasonTitle.text = seasonView.title
        seasonSelect.setOnClickListener { dialog.show() }
    }

    /**
     * Each gallery has its own panel; EXTRAS and SHOW_EXTRAS share the same heading string but
     * fill different panels.
     */
    override fun connectGallery(gallery: ShowScreen.Gallery, infos: List<ViewInfo>, hasMore: Boolean) {
        when (gallery) {
            ShowScreen.Gallery.EPISODES -> {
                val panel = findViewById<View>(R.id.episodes)!!
                val title: CharSequence =
                    getString(R.string.pbs__show_activity_episodes)
                populate(gallery, panel, title, infos, hasMore)
            }

            ShowScreen.Gallery.EXTRAS -> {
                val panel = findViewById<View>(R.id.clips)!!
                val title: CharSequence =
                    getString(R.string.pbs__show_activity_extras)
                populate(gallery, panel, title, infos, hasMore)
            }

            ShowScreen.Gallery.SPECIALS -> {
                val panel = findViewById<View>(R.id.specials)!!
                val title: CharSequence =
                    getString(R.string.pbs__show_activity_specials)
                populate(gallery, panel, title, infos, hasMore)
            }

            ShowScreen.Gallery.SHOW_EXTRAS -> {
                val panel = findViewById<View>(R.id.show_extras)!!
                val title: CharSequence = getString(R.string.pbs__show_activity_extras)
                populate(gallery, panel, title, infos, hasMore)
            }
        }
    }

    /**
     * Uses the same panel mapping as connectGallery; the panel's grid must already have a
     * GridAdapter from connectGallery, or the cast in refresh fails.
     */
    override fun refreshGallery(gallery: ShowScreen.Gallery, hasMore: Boolean) {
        when (gallery) {
            ShowScreen.Gallery.EPISODES -> {
                val panel = findViewById<View>(R.id.episodes)!!
                refresh(panel, hasMore)
            }

            ShowScreen.Gallery.EXTRAS -> {
                val panel = findViewById<View>(R.id.clips)!!
                refresh(panel, hasMore)
            }

            ShowScreen.Gallery.SPECIALS -> {
                val panel = findViewById<View>(R.id.specials)!!
                refresh(panel, hasMore)
            }

            ShowScreen.Gallery.SHOW_EXTRAS -> {
                val panel = findViewById<View>(R.id.show_extras)!!
                refresh(panel, hasMore)
            }
        }
    }

    override fun gotoVideo(info: ViewInfo) {
        // A right value carries playable URLs for the player; a left value goes to the backup
        // screen instead.
        if (info.video!!.isRight()) {
            // Metadata handed to the player; the two ad entries are present with null values.
            val map = mapOf(
                "METADATA_KEY_AD_INDEX" to null,
                "METADATA_KEY_AD_LAYOUT" to null,
                "METADATA_KEY_PBS_ASSET_SLUG" to info.slug,
                "METADATA_KEY_PBS_ASSET_TITLE" to info.title,
                "METADATA_KEY_PBS_SHOW_SLUG" to info.showSlug,
                "METADATA_KEY_PBS_SHOW_TITLE" to info.showTitle
            )
            VideoPlayerActivity.Arguments().apply {
                imageUrl = info.image
                description = info.description
                videoUrl = info.video!!.right.url
                videoUrlForCast = info.video!!.right.urlForCast
                videoTitle = info.title
                videoCollection = mShowTitle
                videoSubtitle = info.subtitle
                chapters = info.chapters
                shareUrl = info.webPage
                parentName = mShowTitle
                // The player's childSecurity is the opposite of the kids flag set by
                // enableChildSecurity.
                childSecurity = !mForKids
                adTagUri = info.adTagUrl
                metadata = map
                // The station metrics from the launch arguments are passed through unchanged, null
                // included.
                metrics = arguments.metrics
            }.startWithPassportCheck(this, info.passport)
        } else {
            PbsVideoBackupActivity.start(this, info.video!!.left)
        }
    }

    override fun enableChildSecurity(enable: Boolean) {
        mForKids = enable
        // The flag is stored first so later calls to gotoVideo use it, then passed to
        // model.childSecurity.check.
        model.childSecurity.check(mForKids)
    }

    private fun createLinkButton(link: Link, root: ViewGroup): View {
        // Inflated against root for its layout params but not attached; setLinks adds it. The
        // layout's root must be an ImageButton for the cast below.
        val view: View =
            LayoutInflater.from(this).inflate(R.layout.pbs__layout_stay_connected_btn, root, false)
        val imageButton = view as ImageButton
        imageButton.setOnClickListener { v ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link.url()))
            startActivity(intent)
        }
        when (link.profile()) {
            Link.Profile.facebook -> imageButton.setImageResource(R.drawable.app_ic_facebook)
            Link.Profile.twitter -> imageButton.setImageResource(R.drawable.app_ic_twitter)
            Link.Profile.instagram -> imageButton.setImageResource(R.drawable.app_ic_instagram)
            Link.Profile.pinterest -> imageButton.setImageResource(R.drawable.app_ic_pinterest)
            // Producer links use app_ic_pbskids when the URL contains "pbskid", otherwise
            // app_ic_pbs; profiles not listed get the generic website icon.
            Link.Profile.producer ->                 imageButton.setImageResource(
                if (link.url().contains("pbskid")) R.drawable.app_ic_pbskids else R.drawable.app_ic_pbs
            )

            Link.Profile.tumblr -> imageButton.setImageResource(R.drawable.app_ic_tumblr)
            else -> {
                imageButton.setImageResource(R.drawable.menu_fullwebsite_icon)
            }
        }
        return view
    }

    /**
     * Replaces the grid's adapter on every call; the panel is hidden when infos is empty, and
     * hasMore adds a trailing load-more cell.
     */
    private fun populate(
        what: ShowScreen.Gallery,
        panel: View,
        title: CharSequence,
        infos: List<ViewInfo>,
        hasMore: Boolean
    ) {
        val titleView = Ui.find(panel, R.id.title) as TextView
        val gridView = Ui.find(panel, R.id.grid) as RecyclerView
        panel.setDisplaying(LangUtils.isNotEmpty(infos))
        titleView.text = title
        gridView.adapter = GridAdapter(what, infos, hasMore)
        setupOnMoreLookup(hasMore, gridView)
    }

    /**
     * Passes no new items: it only updates the load-more flag and rebinds, so new rows appear only
     * if the list given to the adapter has changed.
     */
    private fun refresh(panel: View, hasMore: Boolean) {
        val gridView = Ui.find(panel, R.id.grid) as RecyclerView
        val infos = gridView.adapter as GridAdapter
        infos.setHasMore(hasMore)
        infos.notifyDataSetChanged()
        setupOnMoreLookup(hasMore, gridView)
    }

    private fun setupOnMoreLookup(hasMore: Boolean, gridView: RecyclerView) {
        // Removing first means the listener is never registered twice on one grid; removing a
        // listener that is not registered does nothing.
        gridView.removeOnChildAttachStateChangeListener(onMoreLookup)
        if (hasMore) {
            gridView.addOnChildAttachStateChangeListener(onMoreLookup)
        }
    }

    /**
     * A single instance shared by every grid; registration is per RecyclerView.
     */
    private val onMoreLookup: RecyclerView.OnChildAttachStateChangeListener = OnMoreLookup()

    private inner class OnMoreLookup : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            // The load-more cell is recognised by the tag set in onCreateViewHolder. The listener
            // removes itself so one attach asks for one page, until setupOnMoreLookup registers it
            // again for that grid.
            if (view.tag == GridAdapter.VT_HAS_MORE) {
                (view.parent as RecyclerView).removeOnChildAttachStateChangeListener(this)
                val adapter = (view.parent as RecyclerView).adapter as GridAdapter
                // The adapter records which gallery it shows, so the presenter knows which list to
                // extend.
                mPresenter.loadMore(adapter.gallery)
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {}
    }

    private class GridAdapter(
        val gallery: ShowScreen.Gallery,
        private val mViewInfos: List<ViewInfo>,
        private var mHasMore: Boolean
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        companion object {
            const val VT_DEFAULT: Int = 0
            const val VT_HAS_MORE: Int = 1
        }

        /**
         * Example: three infos with hasMore give an item count of 4; position 3 is VT_HAS_MORE and
         * positions 0 to 2 are VT_DEFAULT.
         */
        override fun getItemViewType(position: Int): Int {
            return if (mHasMore && position == itemCount - 1) {
                VT_HAS_MORE
            } else {
                VT_DEFAULT
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            if (viewType == VT_DEFAULT) {
                // Inflated with a null parent, so the item's root layout params are not applied
                // and the layout manager's defaults are used.
                return ThmbHolder(View.inflate(parent.context, R.layout.pbs__item_clip, null))
            }

            // New holder with HasMore (Load more):
            val loadMoreView = View.inflate(
                parent.context,
                R.layout.pbs__item_load_more,
                null
            )
            // This tag is how OnMoreLookup tells the load-more cell from thumbnails.
            loadMoreView.tag = VT_HAS_MORE
            // The load-more cell has nothing to bind, so a plain holder is enough.
            return object : RecyclerView.ViewHolder(loadMoreView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The load-more position is one past the end of mViewInfos, so only thumbnail holders
            // are bound.
            if (holder is ThmbHolder) {
                val info = mViewInfos[position]
                holder.updateWith(info)
            }
        }

        override fun getItemCount(): Int {
            return mViewInfos.size + (if (mHasMore) 1 else 0)
        }

        fun setHasMore(hasMore: Boolean) {
            mHasMore = hasMore
        }
    }

    /**
     * Binds one thumbnail and handles its taps: the whole item selects the asset, and the menu
     * button opens a share popup.
     */
    class ThmbHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val mImageView: ImageView
        val mTextView: TextView
        val mText2View: TextView
        val mPassportIcon: ImageView
        private var mInfo: ViewInfo? = null

        init {
            mTextView = Ui.find(itemView, R.id.text) as TextView
            mImageView = Ui.find(itemView, R.id.image) as ImageView
            mText2View = Ui.find(itemView, R.id.text2) as TextView
            mPassportIcon = Ui.find(itemView, R.id.passport) as ImageView

            val btnMenu = itemView.findViewById<View>(R.id.menu)!!

            btnMenu.setOnClickListener(this)
            itemView.setOnClickListener(this)

            // Make click zone wider
            val menuParent = btnMenu.parent as View
            // Posted so it runs after layout, when getHitRect returns real bounds. Each side grows
            // by 20dp, so a 24dp button gets a 64dp square touch area; this replaces any earlier
            // delegate on the parent.
            menuParent.post {
                val rect = Rect()
                btnMenu.getHitRect(rect)
                val dp2px = Ui.dp2px(menuParent.context, 20f)
                rect.top -= dp2px
                rect.bottom += dp2px
                rect.left -= dp2px
                rect.right += dp2px
                menuParent.touchDelegate = TouchDelegate(rect, btnMenu)
            }
        }

        fun updateWith(info: ViewInfo) {
            // Kept for clicks and sharing, which read it later.
            mInfo = info
            mTextView.text = info.title
            mText2View.text = info.subtitle
            val url = Resizer.createResizerUriOrNull(info.image, Size.Ratio16x9)
            ImageLoader.getInstance().displayImage(url, mImageView)
            mPassportIcon.setVisibility(info.passport)
        }

        override fun onClick(v: View) {
            // Taps are ignored if the view's context is not this activity.
            val activity = v.context as? ShowActivity ?: return
            when (v.id) {
                R.id.menu -> showMenuPopup(v, activity)
                R.id.image -> selectAsset(activity)
                else -> selectAsset(activity)
            }
        }

        private fun selectAsset(activity: ShowActivity) {
            // Needs updateWith to have run and the info to have a non-null id.
            activity.mPresenter.selectAsset(mInfo!!.id!!)
        }

        private fun showMenuPopup(v: View, activity: ShowActivity) {
            val menu = PopupMenu(activity, v)
            menu.inflate(R.menu.pbs__show_gallery_item)
            // Only the share item is handled; any other item returns false.
            menu.setOnMenuItemClickListener {
                if (it.itemId == R.id.menu_share) {
                    share(activity)
                    return@setOnMenuItemClickListener true
                }
                false
            }
            menu.show()
        }

        private fun share(activity: ShowActivity) {
            // Uses the title stored by setTitle, so it needs setTitle to have run before a share.
            val message = formatShareMessage(activity.mShowTitle, mInfo!!.title)
            val text = Html.fromHtml(message).toString()
            // The same text is passed to createShareIntent as both of its first two arguments,
            // along with the item's web page.
            val chooser = Intent.createChooser(
                ShareUtils.createShareIntent(text, text, mInfo!!.webPage),
                activity.getString(R.string.popup_share_title)
            )
            activity.startActivity(chooser)
        }

    }

    companion object {
        const val TAG = "ShowActivity"

        /**
         * Example: a caption "Watch %%Episode from %%Show" with show "A" and episode "B" becomes
         * "Watch B from A"; an empty result is turned into null.
         */
        private fun formatShareMessage(showTitle: String?, episodeTitle: String?): String? {
            val rawMsg = Res.str(R.string.shareCaptionGeneric_onDemandVideo)
            val expand = rawMsg
                .replace("%%Show", showTitle!!)
                .replace("%%Episode", episodeTitle!!)
            return Strings.emptyToNull(expand)
        }

        /**
         * JvmOverloads gives Java callers overloads without the defaulted title and metrics.
         */
        @JvmStatic
        @JvmOverloads
        fun starter(showId: String, showTitlePreloaded: String? = null, metrics: MetricsBundle? = null): Intent =
            pmaIntent(ShowActivity::class, Arguments(showId, showTitlePreloaded, metrics))
    }
}
