/*
 * Drives the segment details screen: load resolves a segment on an IO thread and handles it on the
 * main thread, then initView publishes the page kind, an optional underwriting ad and the audio
 * handling through LiveData and the player. The segment comes from the arguments, or else from the
 * program's on-demand segments of the last month. A listener registered with the player at
 * construction replaces the stored segment when the player reports a new one, unless the stored
 * one is shown as a news-river link. As a lifecycle observer, onStart runs initView again for a
 * stored segment and onPause clears the enqueued segment.
 */
package com.calravel.pma.feature.main.presenter

import android.content.Context
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calravel.App
import com.calravel.R
import com.calravel.commons.extension.android.content.res.Res
import com.calravel.commons.lang.LangUtils
import com.calravel.component.OnSegmentChangedListener
import com.calravel.pma.common.rbm.entity.DisplayMethod
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Underwriting
import com.calravel.pma.feature.main.logic.autoPlayAudioUseCase
import com.calravel.pma.feature.main.view.SegmentDetailsActivity
import com.calravel.pma.feature.player.Player
import com.calravel.pma.feature.player.ui.PlayerControlHelper
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Callable
import javax.inject.Inject
import org.joda.time.DateTime

class SegmentDetailsActivityViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val player: Player
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * initPage picks RssFeed for the InNewsRiverLink display method and WebView for every other
     * method.
     */
    sealed class Page {
        class RssFeed(val segment: Segment) : Page()
        class WebView(val segment: Segment) : Page()
    }

    /**
     * Starts true so the screen shows loading until initPage sets it to false.
     */
    val loadingIndicator = MutableLiveData(true)
    val showPage = MutableLiveData<Page>()
    val segmentChanged = MutableLiveData<Segment>()
    val ad = MutableLiveData<Underwriting>()
    /**
     * Receives every failure from load's chain, including the "Can't find segment" error raised
     * when the arguments hold neither a segment nor a nonzero programId.
     */
    val error = MutableLiveData<Throwable>()


    /**
     * Null until load or the player listener sets it; onStart does nothing while it is null.
     */
    private var segment: Segment? = null
    private val hacks = object {
        val doNotAutoplayEndedPlaylistOnReenterScreen = DoNotAutoplayEndedPlaylistOnReenterScreen(this@SegmentDetailsActivityViewModel)

        // Returns false when no segment is stored, so player changes are then always taken.
        fun shouldWeSkipSegmentUpdatingFromPlayer(): Boolean {
            return segment?.displayMethod == DisplayMethod.InNewsRiverLink
        }
    }

    /**
     * Besides storing and publishing the new segment, marks the change on
     * doNotAutoplayEndedPlaylistOnReenterScreen, which playSegment consults before auto-playing.
     */
    private val onSegmentChangedListener = OnSegmentChangedListener { segment ->
        if (hacks.shouldWeSkipSegmentUpdatingFromPlayer()) return@OnSegmentChangedListener

        this@SegmentDetailsActivityViewModel.segment = segment
        segmentChanged.value = segment

        hacks.doNotAutoplayEndedPlaylistOnReenterScreen.setSegmentWasChanged(true)
    }


    /**
     * The listener stays registered for the ViewModel's whole life; onCleared passes null to
     * detach it.
     */
    init {
        player.setOnSegmentChangeListener(onSegmentChangedListener)
    }

    override fun onCleared() {
        player.setOnSegmentChangeListener(null)
    }

    /**
     * A segment in the arguments wins; otherwise the newest lookup for programId is used, and a
     * programId of 0 throws inside the callable.
     */
    fun load(arguments: SegmentDetailsActivity.Arguments) {
        Single.fromCallable(Callable {
            val segmentFromArguments = arguments.segment
            if (segmentFromArguments != null) {
                return@Callable segmentFromArguments
            }

            val programId = arguments.programId
                .takeIf { it != 0 }
                ?: error("Can't find segment")

            // When the program has no segments in the window, the `!!` throws, and that exception
            // also goes to error.
            requestLastSegmentForProgram(programId)!!
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    segment = it
                    if (segment == null) {
                        Log.w(SegmentDetailsActivity.TAG, "Segment is null - skip initialization")
                        return@subscribe
                    }

                    // Metrics are reported only after the page, ad and audio are set up.
                    initView(it)

                    App.ctx()!!
                        .metrics()
                        .openSegment(it, arguments.parentName)
                },
                error::setValue
            )
    }

    /**
     * Re-applies page, ad and audio each time the screen starts again, so playSegment decides anew
     * whether audio should play.
     */
    override fun onStart(owner: LifecycleOwner) {
        segment?.let { seg -> initView(seg) }
    }

    /**
     * Drops the segment initAudio may have left with the Enqueuer.
     */
    override fun onPause(owner: LifecycleOwner) {
        PlayerControlHelper.Enqueuer.enqueuedSegment = null
    }

    private fun requestLastSegmentForProgram(id: Int): Segment? {
        val checkNotNull = App.ctx()!!
        val stationCacheService = checkNotNull.stationCacheService()

        // The window is one calendar month ending now; both ends are computed from separate now()
        // calls.
        val minusMonths = DateTime.now().minusMonths(1)
        val today = DateTime.now()

        val onDemandProgramSegments =
            stationCacheService.getOnDemandProgramSegments(id, minusMonths.toDate(), today.toDate())

        // Returns the first element in the order the cache service gives; null for a missing or
        // empty list.
        return if (onDemandProgramSegments == null || !LangUtils.isNotEmpty(onDemandProgramSegments.getSegments())) {
            null
        } else {
            onDemandProgramSegments.getSegments()[0]
        }
    }

    /**
     * Page first so loading ends, then ad, then audio.
     */
    private fun initView(segment: Segment) {
        initPage(segment)
        initAd(segment)
        initAudio(segment)
    }

    private fun initPage(segment: Segment) {
        loadingIndicator.value = false

        if (segment.displayMethod == DisplayMethod.InNewsRiverLink) {
            showPage.value = Page.RssFeed(segment)
        } else {
            showPage.value = Page.WebView(segment)
        }
    }

    private fun initAd(segment: Segment) {
        // The ad is set only when the segment is a news feed, the resource flag is on and a banner
        // exists; otherwise ad keeps any earlier value.
        val adsEnable = Res.bool(R.bool.showNewsUnderwritingAd)
        val checkNotNull = App.ctx()!!
        val banner = checkNotNull.underwritingManager.segmentBannerUnderwriting
        val hasBanner = banner != null

        if (segment.isNewsFeed && adsEnable && hasBanner) {
            ad.value = banner
        }
    }

    private fun initAudio(segment: Segment) {
        val hasAudio = segment.hasAudio()
        // Control visibility follows hasAudio even for segments that return early below.
        PlayerControlHelper.forceOnDemandVisibility(hasAudio)

        // Evaluated before the audio check, so autoPlayAudioUseCase runs for segments without
        // audio too.
        val shouldAutoPlay = autoPlayAudioUseCase(context, segment)
        if (!hasAudio) {
            return
        }

        if (shouldAutoPlay) {
            playSegment(segment)
        } else {
            // Without autoplay the segment is left with the Enqueuer instead of being played.
            PlayerControlHelper.Enqueuer.enqueuedSegment = segment
        }
    }

    private fun playSegment(segment: Segment) {
        // Skips when the player is already started on an equal segment, or when
        // doNotAutoplayEndedPlaylistOnReenterScreen says not to play.
        val shouldNotPlaySegment =
            (player.segment == segment && player.isStarted) || hacks.doNotAutoplayEndedPlaylistOnReenterScreen.shouldNotPlaySegment()
        if (shouldNotPlaySegment) {
            return
        }

        player.playOnDemand(segment, null, playWhenReady = true)
    }
}
