/*
 * Shows one video's cover and details from the Arguments parcel in the intent, and plays it
 * through the injected Player once an access check allows it. A play-icon click, or autoplay from
 * the view model, calls checkAccessAndPlay. That method resolves passport access off the main
 * thread, then on the main thread either plays the video or restores the cover and shows a toast.
 * Only one check is pending at a time, and onDestroy disposes it and unregisters the player.
 * Arguments.start stores itself under the view model's argument key, the same key the arguments
 * getter reads.
 */
package com.calravel.pma.feature.main.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.isVisible
import com.calravel.R
import com.calravel.databinding.ActivityVideoPlayerBinding
import com.calravel.player.SbtMediaInfo
import com.calravel.player.SbtMediaItem
import com.calravel.player.SbtMediaSource
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.feature.main.pres.VideoPlayerViewModel
import com.calravel.pma.feature.main.presenter.ArgumentsProvider
import com.calravel.pma.feature.main.presenter.ArgumentsProvider.Companion.putArgs
import com.calravel.pma.feature.pbs.mm.ui.ShowActivity
import com.calravel.pma.feature.pbs.passport.PbsPassportManager
import com.calravel.pma.feature.pbs.passport.PbsPassportManager.AccessState
import com.calravel.pma.feature.player.Player
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.parcelize.Parcelize
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode.NONE

/**
 * Plays one video with its title, subtitle, collection and description below. Passport videos
 * play only after the passport access check grants access.
 */
@AndroidEntryPoint
class VideoPlayerActivity : Hilt_VideoPlayerActivity() {

    @Inject
    lateinit var pbsPassportManager: PbsPassportManager

    @Inject
    lateinit var player: Player

    /**
     * Inflated lazily with no locking. It is used only from main-thread callbacks, and
     * setContentView in onCreate is the first use.
     */
    private val vb by lazy(NONE) { ActivityVideoPlayerBinding.inflate(layoutInflater) }

    private val vm: VideoPlayerViewModel by viewModels()

    /**
     * The pending passport check, kept so that a new check or onDestroy can cancel it. It is null
     * before the first check.
     */
    private var accessCheck: Disposable? = null

    /**
     * Read from the intent on every access. It throws IllegalStateException when the extra is
     * missing, so the screen can't run without Arguments.
     */
    val arguments: Arguments
        get() = checkNotNull(intent.getParcelableExtra(ArgumentsProvider.viewModelArgsKey(VideoPlayerViewModel::class.qualifiedName)))

    override fun onCreate(savedInstanceState: Bundle?) {
        val args = arguments
        // The child-security flag is set before super.onCreate, so it is already in place while
        // the base activity runs its own onCreate.
        setChildSecurityCheckEnabled(args.childSecurity)
        super.onCreate(savedInstanceState)
        // Stops setup if super.onCreate already finished the activity, so no views are bound and
        // no player is registered for a closing screen.
        if (isFinishing) return

        setContentView(vb.root)
        setSupportActionBar(vb.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        vb.toolbar.setNavigationOnClickListener { finish() }
        // Fullscreen hides the toolbar and the details panel, leaving only the player view
        // visible.
        if (args.fullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            vb.toolbar.visibility = View.GONE
            vb.videoDetails.visibility = View.GONE
        }

        vb.videoTitle.text = args.videoTitle
        vb.videoSubtitle.text = args.videoSubtitle
        // The subtitle and collection rows are hidden when null or empty. The title and
        // description are always set, even when they are null.
        vb.videoSubtitle.isVisible = !args.videoSubtitle.isNullOrEmpty()
        vb.videoCollection.text = args.videoCollection
        vb.videoCollection.isVisible = !args.videoCollection.isNullOrEmpty()
        vb.videoDescription.text = args.description
        vb.covePassportIcon.isVisible = args.passportRequired

        vb.videoPlayerView.setCoverImage(args.imageUrl)
        // Without a shareUrl, null is passed, so the player view gets no share action.
        vb.videoPlayerView.setShareIconAction(args.shareUrl?.let { url -> Runnable { share(url) } })
        vb.videoPlayerView.onPlayIconClickListener = { checkAccessAndPlay(args) }
        vb.videoPlayerView.registerPlayer(player)

        // Autoplay hides the cover and starts the access check at once instead of waiting for a
        // play click.
        if (vm.autoplay) {
            vb.videoPlayerView.hideCoverPanel()
            vb.videoPlayerView.showVideo()
            checkAccessAndPlay(args)
        }
    }

    override fun onDestroy() {
        // Disposing first keeps a late access result from touching views or the player after the
        // activity is gone.
        accessCheck?.dispose()
        vb.videoPlayerView.unregisterPlayer()
        super.onDestroy()
    }

    private fun checkAccessAndPlay(args: Arguments) {
        // Cancels a check that is still running, so two quick play clicks lead to at most one play
        // call.
        accessCheck?.dispose()
        // The access lookup runs on the io scheduler. Its result is observed on the main thread
        // because every branch touches views or the player.
        accessCheck = Single.fromCallable { pbsPassportManager.resolvePassportAccess(args.passportRequired) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ state ->
                when (state) {
                    AccessState.ACCESS_GRANTED -> play(args)
                    // Only ACCESS_GRANTED plays. LOGIN_REQUIRED gets its own message, and every
                    // other state gets the access-denied message.
                    AccessState.LOGIN_REQUIRED -> denyAccess(R.string.mainview_video_passport_login_required)
                    else -> denyAccess(R.string.mainview_video_passport_access_denied)
                }
            }, {
                // An error from the check is handled like a denial: the cover comes back and the
                // denied message is shown.
                denyAccess(R.string.mainview_video_passport_access_denied)
            })
    }

    private fun denyAccess(message: Int) {
        // Returns the player view to its cover state so playback can be requested again.
        vb.videoPlayerView.hideVideoPanel()
        vb.videoPlayerView.showCoverPanel()
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    private fun play(args: Arguments) {
        // With no videoUrl, even a granted check plays nothing.
        val videoUrl = args.videoUrl ?: return
        // The same url is used as the media source and in the media info. The image url is parsed
        // only when present, a missing metadata map becomes empty, and videoUrlForCast is passed
        // separately as the url for casting.
        player.playVideo(
            SbtMediaItem(
                Uri.parse(videoUrl),
                SbtMediaSource.ContentType.ITEM_VIDEO,
                SbtMediaInfo(
                    url = videoUrl,
                    title = args.videoTitle,
                    subtitle = args.videoSubtitle,
                    description = args.description,
                    imageUri = args.imageUrl?.let(Uri::parse),
                ),
                adTagUri = args.adTagUri,
                metadata = args.metadata ?: emptyMap(),
                originalUrlForCast = args.videoUrlForCast,
            )
        )
    }

    private fun share(url: String) {
        // Shares the url as plain text with the video title as the subject. The chooser asks for
        // the target app each time.
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, arguments.videoTitle)
            .putExtra(Intent.EXTRA_TEXT, url)
        startActivity(Intent.createChooser(intent, null))
    }

    /**
     * What to play and show. [start] opens the player; [startWithPassportCheck] opens it for a video
     * that may need passport access.
     */
    @Parcelize
    class Arguments(
        var segment: Segment? = null,
        var imageUrl: String? = null,
        var description: CharSequence? = null,
        var videoUrl: String? = null,
        var videoUrlForCast: String? = null,
        var videoTitle: String? = null,
        var videoSubtitle: String? = null,
        var videoCollection: String? = null,
        var chapters: LongArray? = null,
        var shareUrl: String? = null,
        var parentName: String? = null,
        var parentType: String? = null,
        var adTagUri: Uri? = null,
        var metrics: ShowActivity.MetricsBundle? = null,
        var metadata: Map<String, String?>? = null,
        var childSecurity: Boolean = true,
        var autoplay: Boolean = false,
        var fullscreen: Boolean = false,
        var passportRequired: Boolean = false,
    ) : Parcelable {

        /**
         * Packs these arguments into the intent under VideoPlayerViewModel's key. NEW_TASK is
         * added when the context is not an Activity, because Android needs it to start an activity
         * from such a context.
         */
        fun start(context: Context) {
            val intent = Intent(context, VideoPlayerActivity::class.java)
            intent.putArgs<VideoPlayerViewModel>(this)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun startWithPassportCheck(context: Context, passport: Boolean) {
            // This changes the Arguments object itself, so the flag stays set if the same object
            // is started again.
            passportRequired = passport
            start(context)
        }
    }
}
