/*
 * Binds a playback seek bar and its two labels to a SeekBarViewModel and sends user seeks back to
 * it. Observers registered in onViewCreated push the bar state, current, max and available
 * positions in seconds, label texts and text color into the views. onStart and onStop start and
 * stop the view model's listening. While the user drags, timeline updates are paused so incoming
 * positions do not move the knob; on release the knob's position is sent as a seek and updates
 * resume.
 */
package com.calravel.pma.feature.player.ui

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.fragment.app.viewModels
import com.calravel.R
import com.calravel.commons.extension.androidx.viewbinding.viewBinding
import com.calravel.commons.ktx.android.setVisibility
import com.calravel.databinding.FragmentPlayerSeekBarBinding
import com.calravel.pma.feature.player.pres.SeekBarViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SeekBarFragment : Hilt_SeekBarFragment(R.layout.fragment_player_seek_bar) {

    companion object {
        const val TAG = "SeekBarFragment"
    }

    private val vb by viewBinding(FragmentPlayerSeekBarBinding::bind)

    internal val vm by viewModels<SeekBarViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observers are tied to viewLifecycleOwner, so they stop delivering once the view is
        // destroyed, even though the fragment lives on.
        vm.seekBarState.observe(viewLifecycleOwner) { setSeekBarState(it) }
        vm.seekCurrentPos.observe(viewLifecycleOwner) { setSeekCurrentPos(it.value) }
        vm.seekMaxPos.observe(viewLifecycleOwner) { setSeekMaxPos(it.value) }
        vm.seekAvailablePos.observe(viewLifecycleOwner) { setSeekAvailablePos(it.value) }
        vm.rightText.observe(viewLifecycleOwner) { setRightText(it) }
        vm.leftText.observe(viewLifecycleOwner) { setLeftText(it) }
        vm.seekTextColor.observe(viewLifecycleOwner) { color ->
            vb.textLeft.setTextColor(color)
            vb.textRight.setTextColor(color)
        }

        vb.bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // limit the seeking range not to exceed "available" range; making its knob not to
                // go further than its secondary progress
                if (seekBar.progress > seekBar.secondaryProgress) {
                    // Setting progress calls this listener again; that nested call sees progress
                    // equal to secondaryProgress, so the clamp does not repeat.
                    seekBar.progress = seekBar.secondaryProgress
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Pauses timeline updates so the player's position changes do not overwrite the
                // knob while it is being dragged.
                vm.setListenToTimelineChange(false)
            }
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The seek is sent before updates resume, so the first update after release should
                // already reflect the new position.
                vm.onUserSeekTo(SeekBarViewModel.Seconds(seekBar.progress))
                vm.setListenToTimelineChange(true)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        vm.startListen()
    }
    override fun onStop() {
        super.onStop()
        vm.stopListen()
    }

    internal fun setSeekBarState(status: SeekBarViewModel.SeekBarState) {
        // Only the DISABLED state disables the view; any other state that is not ENABLED keeps the
        // bar enabled but swallows touches through DummyOnTouch.
        vb.bar.isEnabled = status != SeekBarViewModel.SeekBarState.SEEK_BAR_STATE_DISABLED
        // block touch interaction unless seeking is fully enabled
        vb.bar.setOnTouchListener(
            if (status == SeekBarViewModel.SeekBarState.SEEK_BAR_STATE_ENABLED) null
            else DummyOnTouch()
        )
    }

    private fun setSeekCurrentPos(seconds: Int) {
        with (vb.bar) {
            progress = seconds
            // At the live head the content description uses the live-head string instead of the
            // seconds value.
            if (vm.isAtHeadOfLive()) {
                contentDescription = getString(R.string.cast_expanded_controller_live_head_description)
            } else {
                contentDescription = getString(R.string.player_control_seekbar_cd, seconds.toString())
            }
        }
    }

    private fun setSeekMaxPos(seconds: Int) {
        // Negative values are ignored: a max of -1 leaves the previous max in place.
        if (seconds >= 0 && vb.bar.max != seconds) {
            vb.bar.max = seconds
        }
    }

    private fun setSeekAvailablePos(seconds: Int) {
        if (seconds != vb.bar.secondaryProgress) {
            vb.bar.secondaryProgress = seconds
        }
    }

    internal fun setLeftText(obj: CharSequence?) {
        // A null text hides the left label and leaves its previous text in place.
        val visible = obj != null
        if (visible) {
            vb.textLeft.text = obj
        }
        vb.textLeft.setVisibility(visible)
    }

    internal fun setRightText(obj: CharSequence) {
        vb.textRight.text = obj
    }

    /**
     * No-op OnTouchListener - to block features of Seekbar. Setting OnTouchListener to a
     * SeekBar disables default behavior of dragging the knob to set the media's timeline position.
     */
    class DummyOnTouch : View.OnTouchListener {
        /**
         * Returning true consumes every touch event, so the SeekBar's own touch handling never
         * runs.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean = true
    }
}
