/*
 * Shows the collapsed player bar and redraws it from the LiveData of the activity-scoped
 * PlayerControlViewModel. Clicks on play/pause and switch-to-live go to the view model, and the
 * expand button goes to the parent PlayerControlFragment. One buffer progress bar is driven two
 * ways: a timed Rx animation held in a CompositeDisposable, and a main-thread Handler that polls
 * the audio service while loading. Observers are bound to viewLifecycleOwner, so they stop with
 * the view.
 */
package com.calravel.pma.feature.player.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.calravel.App
import com.calravel.R
import com.calravel.commons.android.util.Ui
import com.calravel.commons.extension.androidx.viewbinding.viewBinding
import com.calravel.commons.ktx.android.setDisplaying
import com.calravel.commons.ktx.android.setVisibility
import com.calravel.databinding.LayoutPlayerCollapsedBinding
import com.calravel.pma.feature.player.pres.PlayerControlViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class PlayerControlCollapsedFragment : Fragment(R.layout.layout_player_collapsed) {

    /**
     * Scoped to the host activity, so any other fragment of that activity that asks for this view
     * model gets the same instance.
     */
    private val vm: PlayerControlViewModel by activityViewModels()
    private val collapsed: LayoutPlayerCollapsedBinding by viewBinding(LayoutPlayerCollapsedBinding::bind)

    /**
     * Posts run on the main thread, so they can touch views directly; onStop removes every pending
     * post.
     */
    private val progressUpdateHandler: Handler = Handler(Looper.getMainLooper())

    private val bufferAnimation = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        collapsed.expand.setOnClickListener { expand() }

        vm.displaying.observe(viewLifecycleOwner) { view.isVisible = it }
        vm.showBufferProgressAnimated.observe(viewLifecycleOwner, ::showBufferProgressAnimated)
        vm.showLoadingIndicator.observe(viewLifecycleOwner, ::showLoadingIndicator)
        vm.showLoadingIndeterminate.observe(viewLifecycleOwner, ::showLoadingIndeterminate)
        vm.collapsedPlayPauseBtnDisplaying.observe(viewLifecycleOwner, ::displayCollapsedPlaybackControls)
        // Each state field is nullable and only non-null ones are applied, so one emission can
        // change part of the button and leave the rest as it was.
        vm.collapsedPlayPauseBtnState.observe(viewLifecycleOwner) { state ->
            state.enabled?.run(::setCollapsedPlayPauseButtonEnabled)
            state.playing?.run(::setCollapsedPlayPauseButtonPlaying)
            state.fgColor?.run(collapsed.playPause::setColorFilter)
            state.bgColor?.run(collapsed.playPauseContainer::setBackgroundColor)
        }
        vm.collapsedSwitchToLiveVisible.observe(viewLifecycleOwner, ::setCollapsedSwitchToLiveVisible)
        vm.collapsedPanelBgColor.observe(viewLifecycleOwner, collapsed.root::setBackgroundColor)
        vm.collapsedPanelTextColor.observe(viewLifecycleOwner, collapsed.nowPlayingPanel::setNowPlayingTextColor)
        vm.switchToLiveColor.observe(viewLifecycleOwner, collapsed.switchToLive::setTextColor)
        vm.onAirTextColor.observe(viewLifecycleOwner, collapsed.nowPlayingPanel::setOnAirTextColor)

        collapsed.playPause.setOnClickListener { vm.onUserClickCollapsedPlayPause() }
        collapsed.switchToLive.setOnClickListener { vm.onUserClickCollapsedSwitchToLive() }
    }

    override fun onStop() {
        super.onStop()
        // Dropping all pending runnables ends the polling loop in showLoadingIndicator and any
        // delayed hide; polling resumes only when showLoadingIndicator(true) is observed again.
        progressUpdateHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        // Clear rather than dispose keeps the composite usable, so animations started after a new
        // view is created are still tracked.
        bufferAnimation.clear()
        super.onDestroyView()
    }

    /**
     * Requires the parent to be a PlayerControlFragment; any other parent makes the cast throw.
     */
    private fun expand() {
        (parentFragment as PlayerControlFragment).expand()
    }

    fun showBufferProgressAnimated(reverse: Boolean) {
        val maxProgress = 30
        val start = if (reverse) maxProgress else 0
        val step = if (reverse) -1 else +1
        // Atomic so the lambda can update a counter captured from this method.
        val stepCurrent = AtomicInteger(start)
        // Thirty ticks at 35 ms run the animation for about one second; the subscription is
        // disposed when the view is destroyed, so it stops writing to the binding then.
        val subscription = Observable.interval(35, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .take(maxProgress.toLong())
            .doOnSubscribe { collapsed.progressBarBufferProgress.setVisibility(View.VISIBLE) }
            .doOnTerminate { collapsed.progressBarBufferProgress.setVisibility(View.GONE) }
            .forEach {
                // getAndAdd returns the value before stepping, so forward ticks see 0 to 29 (0% to
                // 96%) and reverse ticks see 30 down to 1 (100% to 3%); doOnTerminate then hides
                // the bar.
                val percentage = stepCurrent.getAndAdd(step).toFloat() / maxProgress * 100
                collapsed.progressBarBufferProgress.progress = percentage.toInt()
            }
        bufferAnimation.add(subscription)
    }

    fun showLoadingIndicator(show: Boolean) {
        if (show) {
            val bufferedPercentage = App.audioService.bufferedPercentage
            // Fully buffered: the bar is shown full for 400 ms and then hidden, and nothing is
            // reposted, so the polling stops here.
            if (bufferedPercentage / 100f >= 1.0f) {
                collapsed.progressBarBufferProgress.progress = 100
                progressUpdateHandler.postDelayed({ collapsed.progressBarBufferProgress.setVisibility(View.GONE) }, 400)
                return
            }
            // With nothing buffered there is no amount to show, so the bar switches to
            // indeterminate; each guard writes the flag only when it differs.
            if (bufferedPercentage == 0) {
                if (!collapsed.progressBarBufferProgress.isIndeterminate) {
                    collapsed.progressBarBufferProgress.isIndeterminate = true
                }
                collapsed.progressBarBufferProgress.setVisibility(true)
            } else {
                if (collapsed.progressBarBufferProgress.isIndeterminate) {
                    collapsed.progressBarBufferProgress.isIndeterminate = false
                }
                collapsed.progressBarBufferProgress.setVisibility(View.VISIBLE)
                collapsed.progressBarBufferProgress.progress = bufferedPercentage
            }
            // Keep polling the buffer state while the player is still starting up
            progressUpdateHandler.postDelayed(
                {
                    val audioService = App.audioService
                    // The condition turns false once the service is playing, paused or not
                    // started, and the next call then resets and hides the bar.
                    showLoadingIndicator(audioService.isStarted && !audioService.isPlaying && !audioService.isPaused)
                },
                100
            )
            // The early return keeps the reset below from running while loading is shown.
            return
        }
        collapsed.progressBarBufferProgress.progress = 0
        // INVISIBLE, not GONE, keeps the bar's layout space, unlike the GONE used after the
        // full-buffer and animation paths.
        collapsed.progressBarBufferProgress.setVisibility(View.INVISIBLE)
    }

    /**
     * The Unit value only signals the event and is not read.
     */
    fun showLoadingIndeterminate(ignore: Unit) {
        if (!collapsed.progressBarBufferProgress.isIndeterminate) {
            collapsed.progressBarBufferProgress.isIndeterminate = true
        }
        collapsed.progressBarBufferProgress.setVisibility(true)
    }

    fun displayCollapsedPlaybackControls(display: Boolean) {
        collapsed.playPauseContainer.setDisplaying(display)
    }

    fun setCollapsedPlayPauseButtonEnabled(enabled: Boolean) {
        collapsed.playPause.isEnabled = enabled
    }

    fun setCollapsedPlayPauseButtonPlaying(playing: Boolean) {
        val resId = if (playing) R.drawable.ic_action_pause else R.drawable.ic_action_play
        val description = getString(if (playing) R.string.player_control_pause else R.string.player_control_play)
        val drawable: Drawable = Ui.getMutableDrawable(resources, resId)
        collapsed.playPause.setImageDrawable(drawable)
        collapsed.playPause.contentDescription = description
        // The tint is reapplied after every image swap so that the new drawable is coloured too.
        Ui.setTint(collapsed.playPause, R.color.compressed_play_pause_button_color)
    }

    fun setCollapsedSwitchToLiveVisible(visible: Boolean) {
        // Switch-to-live and expand are shown as opposites, so exactly one of them is visible.
        collapsed.switchToLive.setVisibility(visible)
        collapsed.expand.setVisibility(!visible)
    }
}
