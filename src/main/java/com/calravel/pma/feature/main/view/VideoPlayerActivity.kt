package com.calravel.pma.feature.main.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import com.calravel.App
import com.calravel.R
import com.calravel.databinding.ActivityVideoPlayerBinding
import com.calravel.pma._refactoring.Dependencies
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.feature.main.pres.VideoPlayerViewModel
import com.calravel.pma.feature.main.presenter.ArgumentsProvider.Companion.putArgs
import com.calravel.pma.feature.pbs.mm.ui.ShowActivity
import com.calravel.pma.feature.pbs.passport.LoginActivity
import com.calravel.pma.feature.pbs.passport.PbsPassportManager
import com.calravel.pma.feature.player.Player
import com.calravel.pma.pmaIntent
import com.calravel.pma.requireLaunchArgs
import com.calravel.player.SbtMediaItem
import dagger.hilt.android.AndroidEntryPoint
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize

/**
 * Plays one video with its title and description below it.
 */
@AndroidEntryPoint
class VideoPlayerActivity : Hilt_VideoPlayerActivity() {

    @Parcelize
    class Arguments(
        var segment: Segment? = null,
        var imageUrl: String? = null,
        var description: CharSequence? = null,
        var videoUrl: String? = null,
        var videoUrlForCast: String? = null,
        var videoTitle: String? = null,
        var videoCollection: String? = null,
        var videoSubtitle: String? = null,
        var chapters: LongArray? = null,
        var shareUrl: String? = null,
        var parentName: String? = null,
        var parentType: String? = null,
        var childSecurity: Boolean = false,
        var adTagUri: Uri? = null,
        var metadata: Map<String, String?>? = null,
        var metrics: ShowActivity.MetricsBundle? = null,
        var autoplay: Boolean = false,
        var fullscreen: Boolean = false,
    ) : Parcelable {

        fun start(context: Context) {
            val intent = pmaIntent(VideoPlayerActivity::class, this)
            intent.putArgs<VideoPlayerViewModel>(this)
            context.startActivity(intent)
        }

        /**
         * Passport videos open only for a signed-in member; otherwise the sign-in screen or a
         * message is shown instead.
         */
        fun startWithPassportCheck(context: Context, passport: Boolean) {
            val manager = Dependencies.get().pbsPassportManager()
            CoroutineScope(Dispatchers.Main).launch {
                val access = try {
                    withContext(Dispatchers.IO) { manager.resolvePassportAccess(passport) }
                } catch (e: IOException) {
                    null
                }
                when (access) {
                    PbsPassportManager.AccessState.ACCESS_GRANTED -> start(context)
                    PbsPassportManager.AccessState.LOGIN_REQUIRED -> {
                        App.toast(R.string.pbs_passport_login_required)
                        context.startActivity(Intent(context, LoginActivity::class.java))
                    }
                    PbsPassportManager.AccessState.ACCESS_DENIED ->
                        App.toast(R.string.pbs_passport_no_membership)
                    null -> App.toast(R.string.pbs_passport_check_failed)
                }
            }
        }
    }

    @Inject
    lateinit var pbsPassportManager: PbsPassportManager

    @Inject
    lateinit var player: Player

    val arguments: Arguments by lazy { requireLaunchArgs<Arguments>() }

    private val vm: VideoPlayerViewModel by viewModels()

    private lateinit var vb: ActivityVideoPlayerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        setChildSecurityCheckEnabled(arguments.childSecurity)
        super.onCreate(savedInstanceState)
        if (isFinishing) return

        vb = ActivityVideoPlayerBinding.inflate(layoutInflater)
        setContentView(vb.root)
        setSupportActionBar(vb.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = arguments.videoCollection
        }

        vb.videoCollection.text = arguments.videoCollection
        vb.videoTitle.text = arguments.videoTitle
        vb.videoSubtitle.text = arguments.videoSubtitle
        vb.videoDescription.text = arguments.description

        val videoUrl = arguments.videoUrl
        if (videoUrl == null) {
            App.toast(R.string.video_player_no_video)
            finish()
            return
        }

        vb.videoPlayerView.setCoverImage(arguments.imageUrl)
        vb.videoPlayerView.registerPlayer(player)
        vb.videoPlayerView.onPlayIconClickListener = { play(videoUrl) }
        vb.videoPlayerView.setShareIconAction(arguments.shareUrl?.let { url -> Runnable { share(url) } })
        if (vm.autoplay) {
            vb.videoPlayerView.hideCoverPanel()
            vb.videoPlayerView.showVideo()
            play(videoUrl)
        }
    }

    override fun onDestroy() {
        if (::vb.isInitialized) {
            vb.videoPlayerView.unregisterPlayer()
            if (isFinishing) player.stop()
        }
        super.onDestroy()
    }

    private fun play(videoUrl: String) {
        player.playVideo(
            SbtMediaItem(
                originalUri = Uri.parse(videoUrl),
                adTagUri = arguments.adTagUri,
                metadata = arguments.metadata.orEmpty(),
                originalUrlForCast = arguments.videoUrlForCast,
            )
        )
    }

    private fun share(url: String) {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, arguments.videoTitle)
            .putExtra(Intent.EXTRA_TEXT, url)
        startActivity(Intent.createChooser(send, getString(R.string.video_player_share)))
    }
}
