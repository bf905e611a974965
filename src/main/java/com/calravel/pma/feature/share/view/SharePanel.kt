/*
 * Shows a horizontally scrolling row of share buttons for what the app's audio service is playing,
 * and sends each tap to a share or bookmark action. While the panel is visible, it registers a
 * Player.Callback with App.audioService, so a switch between live and on-demand reloads the
 * station and segment and rebuilds the row. Hiding or detaching the panel unregisters the
 * callback. The row comes from loadItems, which decides which share types appear and in what
 * order; the panel then re-adds its own inflated buttons in that order instead of creating new
 * views. Click handlers read the mStation and mSegment fields, and live mode changes which program
 * is used and how email and bookmark sharing behave.
 */
package com.calravel.pma.feature.share.view

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.annimon.stream.Exceptional
import com.annimon.stream.Optional
import com.annimon.stream.function.Consumer
import com.annimon.stream.function.Function
import com.google.common.base.Strings
import com.calravel.App
import com.calravel.R
import com.calravel.databinding.ViewSharePanelBinding
import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.nowplaying.data.PlaylistDatasource
import com.calravel.pma.feature.player.Player
import java.util.concurrent.atomic.AtomicInteger

/**
 * Acts as the click listener for all its buttons, so a single onClick dispatches every tap by view
 * id.
 */
class SharePanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    HorizontalScrollView(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Station and segment used by the click handlers, either copied from the audio service in
     * refreshData or set through setStation and setSegment; both may be null.
     */
    private var mSegment: Segment? = null
    private var mStation: Station? = null
    /**
     * Holds the visible buttons. updateSharePanel empties it and re-adds the button fields below,
     * so the same button instances are reused on every rebuild.
     */
    private val shareIconContainer: LinearLayout
    private val facebookButton: ImageButton
    private val twitterButton: ImageButton
    private val bookmarkButton: ImageButton
    private val emailButton: ImageButton
    private val messageButton: View
    private val shareButton: ImageButton

    /**
     * Kept as one instance so the add and remove calls in onVisibilityChanged and
     * onDetachedFromWindow all refer to the same object.
     */
    private val audioServiceCallback: Player.Callback

    init {
        // Inflates the layout into this view before binding, so ViewSharePanelBinding.bind(this)
        // can find the button ids among its children.
        inflate(context, R.layout.view_share_panel, this)

        val binding = ViewSharePanelBinding.bind(this)

        shareIconContainer = binding.shareIconContainer
        facebookButton = binding.facebookButton
        twitterButton = binding.twitterButton
        bookmarkButton = binding.bookmarkButton
        emailButton = binding.emailButton
        messageButton = binding.messageButton
        shareButton = binding.shareButton
        audioServiceCallback = AudioServiceListener()

        facebookButton.setOnClickListener(this)
        twitterButton.setOnClickListener(this)
        bookmarkButton.setOnClickListener(this)
        emailButton.setOnClickListener(this)
        messageButton.setOnClickListener(this)
        shareButton.setOnClickListener(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measures first, so both this panel's width and the child's measured width are available
        // for the comparison below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Drop the horizontal centering of the child when it is wider than this panel
        // grab first child
        val panelContent: View? = getChildAt(0)
        if ((childCount > 0) && (panelContent is ViewGroup)) {
            if (panelContent.getMeasuredWidth() > getMeasuredWidth()) {
                val layoutParams = panelContent.getLayoutParams() as FrameLayout.LayoutParams
                // Keeps width and height and clears only the CENTER_HORIZONTAL bits of gravity.
                // For example, gravity CENTER becomes CENTER_VERTICAL, so the wide child starts at
                // the left edge and can scroll its full width.
                panelContent.setLayoutParams(
                    FrameLayout.LayoutParams(
                        layoutParams.width,
                        layoutParams.height,
                        layoutParams.gravity and Gravity.CENTER_HORIZONTAL.inv()
                    )
                )
            }
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // This also runs when an ancestor's visibility changes, because changedView need not be
        // this panel.
        when (visibility) {
            VISIBLE -> {
                Log.d(TAG, "onVisibilityChanged() called with: visibility = [" + visibility + "]")
                // Removes the callback before adding it, so repeated VISIBLE events do not leave
                // the listener registered twice, whatever addCallback does with duplicates.
                App.audioService.removeCallback(audioServiceCallback)
                App.audioService.addCallback(audioServiceCallback)
                // Loads the current station and segment right away, because the callback only
                // reports later switches.
                refreshData()
            }
            INVISIBLE, GONE -> App.audioService.removeCallback(audioServiceCallback)
        }
    }

    override fun onDetachedFromWindow() {
        // Unregisters before the view leaves the window, so the service no longer calls into a
        // panel that is off screen.
        App.audioService.removeCallback(audioServiceCallback)
        super.onDetachedFromWindow()
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.bookmarkButton  -> onBookmarkButtonClick()
            R.id.emailButton     -> onEmailButtonClick()
            R.id.facebookButton  -> onFacebookButtonClick()
            R.id.messageButton   -> onMessageBtnClick()
            R.id.shareButton     -> onGenericShareBtnClick()
            R.id.twitterButton   -> onTwitterButtonClick()
            else                 -> Log.e(TAG, "Unexpected Id")
        }
    }

    /**
     * Overwrites any values given through setStation or setSegment with the service's current
     * ones, then rebuilds the row.
     */
    fun refreshData() {
        mStation = App.audioService.station
        mSegment = App.audioService.segment
        updateSharePanel()
    }

    /**
     * Only stores the station for the click handlers; the row is not rebuilt, and a later
     * refreshData replaces the value.
     */
    fun setStation(station: Station?) {
        mStation = station
    }

    fun setSegment(segment: Segment?) {
        mSegment = segment
    }

    fun updateSharePanel() {
        val context: Context = getContext()
        // In live mode the segment is ignored, so whether the bookmark item appears depends only
        // on the live program's bookmarkable flag.
        val segment = if (App.audioService.isLiveMode) null else mSegment
        val items = loadItems(context, segment, isCurrentProgramBookmarkable())

        // Clears the row first, because a view that already has a parent cannot be added again.
        shareIconContainer.removeAllViews()
        for (item in items) {
            when (item.shareType) {
                // Checks again even though loadItems already got the flag. In on-demand mode,
                // loadItems keeps the bookmark item for any non-news segment, but here the
                // segment's program must itself be bookmarkable.
                ShareDialogHelper.ShareType.BOOKMARK_TYPE -> if (isCurrentProgramBookmarkable()) {
                    shareIconContainer.addView(bookmarkButton)
                }

                ShareDialogHelper.ShareType.EMAIL_TYPE ->
                    shareIconContainer.addView(emailButton)

                ShareDialogHelper.ShareType.FACEBOOK_TYPE ->
                    shareIconContainer.addView(facebookButton)

                ShareDialogHelper.ShareType.TWITTER_TYPE ->
                    shareIconContainer.addView(twitterButton)

                ShareDialogHelper.ShareType.SMS_TYPE ->
                    shareIconContainer.addView(messageButton)

                ShareDialogHelper.ShareType.GENERIC_TYPE ->
                    shareIconContainer.addView(shareButton)
            }
        }

        // Scroll to the middle when the icons are wider than the panel
        if (shareIconContainer.getWidth() > getWidth()) {
            // For example, a 900 px container in a 500 px panel scrolls to x = 200, which shows
            // the middle 500 px. The widths come from the last layout, so buttons added just above
            // may not be counted yet.
            smoothScrollTo((shareIconContainer.getWidth() - getWidth()) / 2, 0)
        }
    }

    /**
     * An empty Optional, meaning no program or a news-feed segment, counts as not bookmarkable.
     */
    private fun isCurrentProgramBookmarkable(): Boolean {
        val currentProgram = getCurrentProgram()
        return currentProgram.mapToBoolean { p -> p.isBookmarkable }.orElse(false)
    }

    private fun getCurrentProgram(): Optional<Program> {
        // In live mode the program comes from the now-playing data; otherwise it is the program of
        // the service's current segment.
        if (App.audioService.isLiveMode) {
            // A failed lookup is logged and becomes empty.
            return Exceptional.of { App.ctx()!!.nowPlaying().currentLiveProgram }
                .ifException { e -> Log.w(TAG, "When update ui", e) }
                .getOptional()
                .map<Program>(Function { obj: Any? -> Program::class.java.cast(obj) })
                .or({ Optional.empty<Program>() })
        } else {
            // Reads App.audioService.segment rather than mSegment, so a segment passed to
            // setSegment is not used here. A news-feed segment gives an empty result.
            return Optional.ofNullable<Segment>(App.audioService.segment)
                .filterNot { p -> p!!.isNewsFeed }
                .map<Program>(Function { p -> p!!.program })
        }
    }

    private fun onBookmarkButtonClick() {
        val context: Context = getContext()
        // Uses the model's primary station when no station has been set.
        val station: Station = mStation ?: getPrimaryStation()!!

        if (App.audioService.isLiveMode) {
            // Live mode bookmarks by station id and the service's timeToLive converted to Int;
            // on-demand mode passes the segment instead.
            ShareBookmark.shareThroughBookmark(
                context,
                station.id,
                App.audioService.timeToLive.toInt(),
                App.stationsService,
            )
        } else {
            ShareBookmark.shareThroughBookmark(context, station.id, mSegment, App.stationsService)
        }
    }

    private fun onFacebookButtonClick() {
        ShareMethods.FACEBOOK.shareFromPlayer(getContext(), mStation!!, mSegment)
    }

    private fun onTwitterButtonClick() {
        ShareMethods.TWITTER.shareFromPlayer(getContext(), mStation!!, mSegment)
    }

    private fun onEmailButtonClick() {
        // Live mode with a bookmarkable program offers a choice dialog, and live mode without one
        // emails at once. On-demand mode uses shareOnDemand with the segment.
        if (App.audioService.isLiveMode) {
            if (isCurrentProgramBookmarkable()) {
                showEmailPopup()
            } else {
                shareEmailImmediately()
            }
        } else {
            ShareMethods.EMAIL.shareOnDemand(getContext(), mStation!!, mSegment!!)
        }
    }

    private fun onMessageBtnClick() {
        ShareMethods.SMS.shareFromPlayer(getContext(), mStation!!, mSegment)
    }

    private fun shareEmailImmediately() {
        ShareMethods.EMAIL.shareFromPlayer(getContext(), mStation!!, mSegment)
    }

    private fun onGenericShareBtnClick() {
        ShareMethods.GENERIC.shareFromPlayer(getContext(), mStation!!, mSegment)
    }

    private fun showEmailPopup() {
        // If the program lookup comes back empty, no dialog is shown.
        val currentProgram: Optional<Program> = getCurrentProgram()
        currentProgram.ifPresent(Consumer { program ->
            showPopup(program)
        })
    }

    private fun showPopup(program: Program) {
        val context: Context = getContext()
        val title: String = Strings.nullToEmpty(program.title)

        // The item listener writes the chosen row here and the positive button reads it. It starts
        // at 0 to match the first item, which is preselected.
        val selection: AtomicInteger = AtomicInteger(0)
        AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.share_program_select_sharing))
            .setSingleChoiceItems(
                arrayOf<CharSequence>(
                    context.getString(R.string.share_program_immediately, title),
                    context.getString(R.string.share_program_as_soon_as_ready, title)
                ), 0
            ) { dialog, which -> selection.set(which) }
            .setNegativeButton(R.string.dialog_cancel, null)
            .setPositiveButton(
                getContext().getString(R.string.share_program_share),
                DialogInterface.OnClickListener { dialog, which ->
                    when (selection.get()) {
                        // "Immediately" choice: emails the live audio with the station's most
                        // recent song from PlaylistDatasource and the program's title and URL.
                        0 -> {
                            ShareMethods.EMAIL.shareLiveAudio(
                                getContext(),
                                mStation!!,
                                PlaylistDatasource.getMostRecentSong(mStation!!.id),
                                program.title,
                                program.url,
                            )
                        }
                        // "As soon as ready" choice: opens ShareBookmarkActivity for the station.
                        1 -> ShareBookmarkActivity.start(context, mStation!!.id)
                        else -> Log.wtf(TAG, "Selected item does not exist")
                    }
                }
            )
            .show()
    }

    /**
     * An inner class so it can call refreshData on this panel. Both switch events reload in the
     * same way and ignore the argument passed in.
     */
    inner class AudioServiceListener : Player.Callback {
        override fun onSwitchToLive(station: Station?) {
            refreshData()
        }

        override fun onSwitchToOnDemand(segment: Segment?) {
            refreshData()
        }
    }

    companion object {
        private const val TAG = "SharePanel"
        /**
         * Used only as the station fallback when bookmarking.
         */
        private fun getPrimaryStation(): Station? = App.ctx()!!.model().primaryStation
    }
}
