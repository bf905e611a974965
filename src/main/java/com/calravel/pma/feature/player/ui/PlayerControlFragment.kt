/*
 * Drives the player's expanded control panel and its collapsed prompt panel from an
 * activity-scoped PlayerControlViewModel. onViewCreated binds both sub-layouts and applies the
 * initial tints and enabled states. It then subscribes each view-model LiveData to a setter and
 * sends the panel buttons' clicks back to view-model callbacks. The expanded panel slides in and
 * out through TranslateAnimations, and one shared listener clears whichever animation field
 * finished. Buffer progress is drawn either by a timed Rx interval or by polling the audio service
 * on a main-thread Handler, and the companion finds an instance and decides whether the player may
 * be shown.
 */
package com.calravel.pma.feature.player.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.activityViewModels
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.gms.cast.framework.CastButtonFactory
import com.calravel.App
import com.calravel.R
import com.calravel.commons.android.util.Ui
import com.calravel.commons.extension.android.content.res.Res
import com.calravel.commons.extension.androidx.viewbinding.viewBinding
import com.calravel.commons.ktx.android.setDisplaying
import com.calravel.databinding.LayoutPlayerCollapsedPromptBinding
import com.calravel.databinding.LayoutPlayerExpandedBinding
import com.calravel.databinding.PlayerFragmentPlayerControlBinding
import com.calravel.pma.common.rbm.data.Stations
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.nowplaying.view.NowPlayingSmallView
import com.calravel.pma.feature.player.data.CastHelper
import com.calravel.pma.feature.player.pres.PlayerControlViewModel
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Provides player button panel or prompt panel.
 */
@AndroidEntryPoint
class PlayerControlFragment : Hilt_PlayerControlFragment(R.layout.player_fragment_player_control) {

    /**
     * Scoped to the host activity, so the state is shared with the activity's other fragments and
     * outlives this fragment's view.
     */
    private val vm: PlayerControlViewModel by activityViewModels()
    private val vb by viewBinding(PlayerFragmentPlayerControlBinding::bind)

    /**
     * A non-null value means that animation is running; collapse checks collapseAnimation == null
     * so it does not restart, and the listener tells the two apart by comparing against these
     * fields.
     */
    private var collapseAnimation: Animation? = null
    private var expandAnimation: Animation? = null

    /**
     * Assigned in onViewCreated; calling any setter below before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var expanded: LayoutPlayerExpandedBinding
    internal lateinit var promptBinding: LayoutPlayerCollapsedPromptBinding

    /**
     * One listener is shared by both slide animations, and onAnimationEnd decides what to do from
     * which field the ending animation matches.
     */
    private val animationListener = object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            // do nothing
        }

        override fun onAnimationEnd(animation: Animation) {
            // Detaches itself, so an animation that has already ended keeps no reference to this
            // fragment's listener.
            animation.setAnimationListener(null)
            when (animation) {
                // The collapse animation has no fillAfter, so the view would jump back into place
                // at the end; setting GONE here keeps it hidden.
                collapseAnimation -> {
                    collapseAnimation = null
                    expanded.root.visibility = View.GONE
                }
                // An animation that matches neither field, such as a collapse cleared by expand,
                // falls through and changes nothing.
                expandAnimation -> {
                    expandAnimation = null
                }
            }
        }

        override fun onAnimationRepeat(animation: Animation) {
            // do nothing
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        expanded = vb.expanded
        promptBinding = vb.collapsedPrompt

        expanded.closePanelIcon.setOnClickListener {
            collapse(true)
        }

        expanded.switchToLive.apply {
            Ui.setTint(this, R.color.return_to_live_text_color)
        }

        // Seeds the seek bar from a resource flag; the seekBarPanelDisplaying observer registered
        // at the end of this method overrides it once a value arrives.
        displaySeekBarPanel(Res.bool(R.bool.displayProgressBar))

        setPlayerControlsTints()

        // Starts the four transport buttons enabled with the normal tint until the view model
        // reports their real states.
        expanded.playPause.setPlayerButtonEnabled(true)
        expanded.next.setPlayerButtonEnabled(true)
        expanded.prev.setPlayerButtonEnabled(true)
        expanded.stop.setPlayerButtonEnabled(true)

        // The title is shown only if the layout already holds text for it; the prompt setters
        // later fill it in.
        val isPromptTitleSet = promptBinding.promptTitle.text.toString().isNotEmpty()
        promptBinding.promptTitle.apply {
            setDisplaying(isPromptTitleSet)
        }
        promptBinding.promptPlayButton.apply {
            Ui.setTint(this, R.color.compressed_play_pause_button_color) // set default enabled icon tint
        }
        expanded.mediaRouteButton.setDisplaying(CastHelper.isEnabled(requireContext()))

        // Observers tied to viewLifecycleOwner are dropped when the view is destroyed and
        // registered again on each onViewCreated.
        vm.displaying.observe(viewLifecycleOwner, ::setDisplaying)
        vm.showBufferProgressAnimated.observe(viewLifecycleOwner, ::showBufferProgressAnimated)
        vm.showLoadingIndicator.observe(viewLifecycleOwner, ::showLoadingIndicator)
        vm.showLoadingIndeterminate.observe(viewLifecycleOwner, ::showLoadingIndeterminate)
        vm.promptPanel.observe(viewLifecycleOwner, ::setPromptType)
        vm.promptPlayBtnColor.observe(viewLifecycleOwner, promptBinding.promptPlayButton::setColorFilter)
        promptBinding.cancel.setOnClickListener { vm.onUserClickPromptPanelClose() }

        vm.expandedPlaybackCtrlDisplaying.observe(viewLifecycleOwner, ::displayExpandedPlaybackControls)
        vm.expandedSeekBackwardBtnEnabled.observe(viewLifecycleOwner, ::setSeekBackwardButtonEnabled)
        vm.expandedStopBtnEnabled.observe(viewLifecycleOwner, ::setExpandedStopButtonEnabled)
        // Either field may be null, which leaves that aspect as it is; a state carrying only
        // enabled therefore keeps the current icon.
        vm.expandedPlayPauseBtnState.observe(viewLifecycleOwner) { state ->
            state.enabled?.let(::setExpandedPlayPauseButtonEnabled)
            state.playing?.let(::setExpandedPlayPauseButtonPlaying)
        }
        vm.prevBtnDisplaying.observe(viewLifecycleOwner, ::updatePrevButton)
        vm.nextBtnDisplaying.observe(viewLifecycleOwner, ::updateNextButton)
        vm.expandedSeekForwardBtnEnabled.observe(viewLifecycleOwner, ::setSeekForwardButtonEnabled)
        vm.expandedSwitchToLiveDisplaying.observe(viewLifecycleOwner, ::setExpandedSwitchToLiveDisplaying)

        // next and prev seek forward and backward, while nextBtn and prevBtn below step to the
        // next or previous item.
        expanded.playPause.setOnClickListener { vm.onUserClickExpandedPlayPause() }
        expanded.stop.setOnClickListener { vm.onUserClickExpandedStop() }
        expanded.next.setOnClickListener { vm.onUserClickExpandedForward() }
        expanded.prev.setOnClickListener { vm.onUserClickExpandedBackward() }
        expanded.nextBtn.setOnClickListener { vm.onUserClickExpandedNext() }
        expanded.prevBtn.setOnClickListener { vm.onUserClickExpandedPrevious() }
        expanded.switchToLive.setOnClickListener { vm.onUserClickExpandedSwitchToLive() }

        // The header and the share panel each observe the same LiveData, so both always follow one
        // flag.
        vb.expanded.sharePanelHeader.let { header ->
            vm.displaySharePanel.observe(viewLifecycleOwner) {
                header.isVisible = it
            }
        }
        vb.expanded.sharePanel.let { header ->
            vm.displaySharePanel.observe(viewLifecycleOwner) {
                header.isVisible = it
            }
        }

        vm.seekBarPanelDisplaying.observe(viewLifecycleOwner, ::displaySeekBarPanel)
    }

    override fun onStart() {
        super.onStart()
        vm.onViewLifecycleStart()
        // The route button is set up again on every start, but only when casting is enabled, which
        // matches its visibility set in onViewCreated.
        if (CastHelper.isEnabled(requireContext())) {
            val mediaRouteButton = expanded.root.findViewById<MediaRouteButton>(R.id.media_route_button)
            CastButtonFactory.setUpMediaRouteButton(requireContext(), mediaRouteButton)
        }
    }

    override fun onStop() {
        super.onStop()
        vm.onViewLifecycleStop()
    }

    /**
     * Callbacks posted here run on the main thread, which the polling loop in showLoadingIndicator
     * needs because it touches views.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val bufferAnimation = CompositeDisposable()

    override fun onDestroyView() {
        // clear() disposes the running animations but, unlike dispose(), leaves the container
        // usable for subscriptions added after the view is recreated.
        bufferAnimation.clear()
        super.onDestroyView()
    }

    /**
     * Plays 30 ticks, 35 ms apart (about 1.05 s). Forward it counts 0..29, so progress runs from
     * 0/30 to 29/30 ≈ 0.97. In reverse it counts 30..1, so progress runs from 1.0 down to 1/30 ≈
     * 0.03. The view is hidden again when the interval ends.
     */
    fun showBufferProgressAnimated(reverse: Boolean) {
        val start = if (reverse) 30 else 0
        val step = if (reverse) -1 else 1

        val value = AtomicInteger(start)
        // Each call subscribes a new interval, so overlapping calls animate the same view at once;
        // the subscriptions are disposed when the view is destroyed.
        val subscription = Observable.interval(35, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .take(30)
            .doOnSubscribe { expanded.holoCircularBufferProgress.visibility = View.VISIBLE }
            .doOnTerminate { expanded.holoCircularBufferProgress.visibility = View.INVISIBLE }
            .forEach {
                // getAndAdd returns the value before stepping, so the first tick draws the start
                // value.
                val progress = (value.getAndAdd(step)).toFloat() / 30

                expanded.holoCircularBufferProgress.progress = progress
            }
        bufferAnimation.add(subscription)
    }

    fun showLoadingIndicator(show: Boolean) {
        // kick the circular loader with buffering progress until buffer reach 100% and hide then.

        if (show) {
            // Example: 45 gives progress 0.45 and another poll; 100 gives 1.0, and the ring is
            // hidden 400 ms later.
            val bufferPercentage = App.audioService.bufferedPercentage
            val progress = bufferPercentage.toFloat() / 100
            if (progress >= 1) {
                expanded.holoCircularBufferProgress.progress = 1.0f
                handler.postDelayed(
                    { expanded.holoCircularBufferProgress.visibility = View.INVISIBLE },
                    400,
                )
            } else {

                // At 0% the ring is not made visible, but polling still continues.
                if (bufferPercentage != 0) {
                    // there is no use in playing loading circle on 0% buffered
                    expanded.holoCircularBufferProgress.visibility = View.VISIBLE
                    expanded.holoCircularBufferProgress.progress = progress
                }
                // Re-runs this method every 100 ms with true while the service is started but
                // neither playing nor paused; once that turns false, the else branch resets and
                // hides the ring, which ends the loop.
                handler.postDelayed(
                    {
                        with (App.audioService) {
                            this
                                .isStarted
                                .let { it && !isPlaying && !isPaused }
                                .let(::showLoadingIndicator)
                        }
                    },
                    100,
                )
            }
        } else {
            expanded.holoCircularBufferProgress.progress = 0f
            expanded.holoCircularBufferProgress.visibility = View.INVISIBLE
        }

    }

    private fun showLoadingIndeterminate(unit: Unit) {
    }

    fun displayExpandedPlaybackControls(display: Boolean) {
        expanded.playerControls.setDisplaying(display)
    }

    /**
     * The view is made visible before starting, because the slide runs from the last laid-out
     * height up to 0; with a height of 0 nothing visibly moves.
     */
    fun expand() {
        expanded.root.visibility = View.VISIBLE
        val translate =
            TranslateAnimation(0f, 0f, expanded.root.height.toFloat(), 0f).apply {
                duration = 600
                // fillAfter keeps the panel at its final position after the 600 ms slide.
                fillAfter = true
                setAnimationListener(animationListener)
            }
        expandAnimation = translate
        // Detaching a pending collapse here stops its onAnimationEnd from hiding the panel that is
        // now expanding.
        collapseAnimation?.setAnimationListener(null)
        collapseAnimation = null
        expanded.root.startAnimation(expandAnimation)
    }

    /**
     * JvmOverloads also gives Java callers a no-argument collapse() that animates.
     */
    @JvmOverloads
    fun collapse(animated: Boolean = true) {
        if (animated) {
            // Starts a slide only if the panel is visible and no collapse is running, so repeated
            // close taps do not restart it.
            if (expanded.root.visibility == View.VISIBLE && collapseAnimation == null) {
                val animation =
                    TranslateAnimation(
                        0f,
                        0f,
                        0f,
                        expanded.root.height.toFloat(),
                    ).apply {
                        duration = 600
                        setAnimationListener(animationListener)
                    }
                collapseAnimation = animation
                expanded.root.startAnimation(collapseAnimation)
            }
        } else {
            // The non-animated path hides the panel at once.
            collapseAnimation?.cancel()
            expanded.root.visibility = View.GONE
        }
    }

    /**
     * Shows or hides this fragment's root view together with its enclosing container and the strut
     * next to it.
     */
    private fun setDisplaying(displaying: Boolean) {
        setDisplayingThis(displaying)
        updatePlayerControlStrutVisibility(displaying)
    }

    private fun setDisplayingThis(displaying: Boolean) {
        view?.setDisplaying(displaying)
    }

    fun setSeekBackwardButtonEnabled(enabled: Boolean) {
        expanded.prev.setPlayerButtonEnabled(enabled)
    }

    fun setExpandedStopButtonEnabled(enabled: Boolean) {
        expanded.stop.setPlayerButtonEnabled(enabled)
    }

    fun setExpandedPlayPauseButtonEnabled(enabled: Boolean) {
        // Only the enabled flag changes here, not the tint; setExpandedPlayPauseButtonPlaying
        // reapplies the normal tint with each icon.
        expanded.playPause.isEnabled = enabled
    }

    fun setExpandedPlayPauseButtonPlaying(playing: Boolean) {
        val icon = if (playing) R.drawable.ic_action_pause else R.drawable.ic_action_play
        val desc = getString(if (playing) R.string.player_control_pause else R.string.player_control_play)

        val drawable = Ui.getMutableDrawable(resources, icon)
        expanded.playPause.setImageDrawable(drawable)
        expanded.playPause.contentDescription = desc
        Ui.setTint(expanded.playPause, R.color.player_control_normal)
    }

    /**
     * A null value hides the button; true shows it enabled and false shows it with the disabled
     * tint.
     */
    private fun updateNextButton(displaying: Boolean?) {
        if (displaying != null) {
            expanded.nextBtn.setPlayerButtonEnabled(displaying == true)
        }
        expanded.nextBtn.isVisible = displaying != null
    }

    private fun updatePrevButton(displaying: Boolean?) {
        if (displaying != null) {
            expanded.prevBtn.setPlayerButtonEnabled(displaying == true)
        }
        expanded.prevBtn.isVisible = displaying != null
    }

    fun setSeekForwardButtonEnabled(enabled: Boolean) {
        expanded.next.setPlayerButtonEnabled(enabled)
    }

    fun setExpandedSwitchToLiveDisplaying(displaying: Boolean) {
        expanded.switchToLive.setDisplaying(displaying)
    }

    /**
     * Looks up the SeekBarFragment hosted in the seekBar container. A transaction runs only when
     * its hidden state differs from the request: display=true with isHidden=true shows it, and
     * display=true with isHidden=false does nothing.
     */
    fun displaySeekBarPanel(display: Boolean) {
        vb.expanded.seekBar.run {
            getFragment<SeekBarFragment>()
        }.let {
            if (display == it.isHidden) {
                childFragmentManager.beginTransaction().apply {
                    if (display) {
                        show(it)
                    } else {
                        hide(it)
                    }
                }.commit()

            }
        }
        // The separator follows the same flag, using GONE so it takes no space when hidden.
        vb.expanded.seekBarSeparator.root.run {
            visibility = if (display) View.VISIBLE else View.GONE
        }
    }

    /**
     * Tints player control buttons as pressed while touched down and back to normal on release.
     */

    private fun setPlayerControlsTints() {
        // Returns false so the touch is not consumed and the buttons' click listeners still fire;
        // the cast is valid because only ImageViews are given this listener.
        val setTintWhenTouchListener: OnTouchListener = OnTouchListener { v, event ->
            v as ImageView
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    Ui.setTint(v, R.color.player_control_pressed)
                }

                MotionEvent.ACTION_UP -> {
                    Ui.setTint(v, R.color.player_control_normal)
                }
            }
            false
        }

        with(expanded) {
            playPause.setOnTouchListener(setTintWhenTouchListener)
            stop.setOnTouchListener(setTintWhenTouchListener)
            next.setOnTouchListener(setTintWhenTouchListener)
            prev.setOnTouchListener(setTintWhenTouchListener)
        }
    }

    /**
     * Pairs the enabled flag with its tint, so a disabled button is also shown as disabled.
     */
    private fun ImageView.setPlayerButtonEnabled(enabled: Boolean) {
        isEnabled = enabled
        if (enabled) {
            Ui.setTint(this, R.color.player_control_normal)
        } else {
            Ui.setTint(this, R.color.player_control_disabled)
        }
    }

    /**
     * NONE and ON_DEMAND are compared by equality, while LIVE is matched by type because it
     * carries the channel name; any other value leaves the panel unchanged.
     */
    fun setPromptType(type: PlayerControlViewModel.PromptType) {
        when {
            type == PlayerControlViewModel.PromptType.NONE -> {
                promptBinding.promptPanel.visibility = View.GONE
            }

            type is PlayerControlViewModel.PromptType.LIVE -> {
                showCollapsedPanelWithPromptForLive(type.channelName)
            }

            type == PlayerControlViewModel.PromptType.ON_DEMAND -> {
                showCollapsedPanelWithPromptForOnDemand()
            }
        }
    }

    private fun showCollapsedPanelWithPromptForOnDemand() {
        // The click listener is replaced each time this prompt is shown; it starts the enqueued
        // on-demand segment and hides the prompt.
        promptBinding.promptPlayButton.setOnClickListener {
            App.audioService
                .playOnDemand(
                    PlayerControlHelper.Enqueuer.enqueuedSegment, null,
                    true,
                )
            promptBinding.promptPanel.visibility = View.GONE
        }
        promptBinding.promptMessage.setText(R.string.press_play_to_start_on_demand)
        promptBinding.promptTitle.setText(R.string.nowplaying_ondemand_title)
        promptBinding.promptPanel.visibility = View.VISIBLE
    }

    private fun showCollapsedPanelWithPromptForLive(channelName: String) {
        // Starts the queued station, then hides the prompt.
        promptBinding.promptPlayButton.setOnClickListener {
            PlayerControlHelper.playStationForQueue()
            promptBinding.promptPanel.visibility = View.GONE
        }
        // The channel name is inserted into the formatted prompt string.
        val message = resources.getString(R.string.press_play_to_start_live, channelName)
        promptBinding.promptMessage.text = message
        promptBinding.promptTitle.text = NowPlayingSmallView.onAirTitle
        promptBinding.promptPanel.visibility = View.VISIBLE
    }

    private fun setupExperimentalUi() {
        // The generated id lets the transaction target the new container, which is inserted as the
        // second child of the expanded root.
        val id = View.generateViewId()
        FragmentContainerView(requireContext()).let {
            it.id = id
            expanded.root.addView(it, 1)
        }
        childFragmentManager.beginTransaction()
            .add(id, ExperimentalFragment::class.java, null)
            .commit()
    }

    /**
     * Both views follow the same flag; each step is skipped when its view cannot be found.
     */
    private fun updatePlayerControlStrutVisibility(show: Boolean) {
        dedicatedFragmentContainerView()?.apply {
            visibility = if (show) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        findPlayerControlStrut()?.apply {
            visibility = if (show.not()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    /**
     * Returns non-null only when this fragment's view sits directly inside a
     * FragmentContainerView.
     */
    private fun dedicatedFragmentContainerView(): FragmentContainerView? =
        view?.parent as? FragmentContainerView

    /**
     * Searches the container's parent, and that parent's descendants, for the strut; the result is
     * null when there is no container or the parent is not a ViewGroup.
     */
    private fun findPlayerControlStrut(): View? =
        dedicatedFragmentContainerView()?.parent?.let { parent ->
            parent as? ViewGroup
        }?.findViewById(R.id.player_control_strut)

    companion object {

        const val TAG: String = "PlayerControlFragment"

        // Checks the given fragment's children first, then the fragments in its own manager, and
        // returns the first PlayerControlFragment found or null.
        @JvmStatic
        fun find(fragment: Fragment): PlayerControlFragment? =
            fragment.findInside() ?: fragment.findOutside()

        private fun Fragment.findInside(): PlayerControlFragment? =
            childFragmentManager.fragments.filterIsInstance<PlayerControlFragment>().firstOrNull()

        private fun Fragment.findOutside(): PlayerControlFragment? =
            parentFragmentManager.fragments.filterIsInstance<PlayerControlFragment>().firstOrNull()

        /**
         * Whether player could current played [station] be shown.
         */
        fun isPlayerCanBeShown(station: Station?): Boolean =
            App.audioService.isStarted || isStationCanBeShown(station)

        // Returns false for a null station. Otherwise the user must be authorized or the content
        // must not require authentication, and the station must have a schedule or at least one
        // stream. For example, an unauthorized user with authenticated content gets false.
        fun isStationCanBeShown(station: Station?): Boolean {
            if (station == null) return false
            // Throws a NullPointerException if the application context is not available.
            val app = App.ctx()!!
            val subscription = app.model().isUserAuthorized || !station.isAuthenticatedLiveContent
            return station.let { it ->
                subscription &&
                    (Stations.hasSchedule(it) || it.streams.isNotEmpty())
            }
        }
    }
}
