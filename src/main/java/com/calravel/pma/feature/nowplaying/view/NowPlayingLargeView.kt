/*
 * An expanded now-playing panel that shows exactly one of three areas: a schedule ruler, a program
 * name and period pane, or an on-demand title. While its window is visible it listens to player
 * switches between live and on-demand, to the player's rewind shift, and to the now-playing
 * service's program name and current song. onWindowVisibilityChanged adds and removes these
 * listeners in matching pairs. View visibility changes and live/on-demand switches all pass
 * through updateVisibility, which picks the area from live mode, the live station and the
 * program-panel setting. That method also sets isPanelForScheduleLive, which stops song updates
 * from overwriting the program texts.
 */
package com.calravel.pma.feature.nowplaying.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.calravel.App
import com.calravel.commons.ktx.android.setDisplaying
import com.calravel.databinding.PlayerNowPlayingExpandedBinding
import com.calravel.messaging.GoogleServices
import com.calravel.pma.common.rbm.data.Stations
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider
import com.calravel.pma.feature.nowplaying.data.SongInfo
import com.calravel.pma.feature.nowplaying.entity.NowPlayingService
import com.calravel.pma.feature.nowplaying.view.schedule.TableAdapter
import com.calravel.pma.feature.player.Player
import com.calravel.service.ProgramDataProvider
import dagger.hilt.android.EntryPointAccessors

class NowPlayingLargeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Fetched through the Hilt entry point declared below as Injection, and used only to read
     * per-station schedule colors.
     */
    private val cfgRepo: ChannelConfigProvider =
        EntryPointAccessors.fromApplication(context, Injection::class.java).configurationRepo
    /**
     * The station the schedule ruler was last configured for, so setupSchedule rebuilds the
     * adapter only when the live station changes; it stays null until the first setup.
     */
    private var station: Station? = null

    private val player: Player = App.ctx()!!.player()

    /**
     * Listener objects are kept in fields so the exact instance that was added is the one removed
     * later.
     */
    private val audioServiceCallback: Player.Callback = AudioServiceCallback()

    private val nowPlaying: NowPlayingService = App.ctx()!!.nowPlaying()

    private val onProgramNameChangedListener: Observer<String?> = OnProgramNameChangeListener()

    private val onCurrentSongChangedListener: Observer<SongInfo?> = OnCurrentSongChangeListener()

    private val vb: PlayerNowPlayingExpandedBinding

    /**
     * Null until updateVisibility first runs; the song listener treats null like false and updates
     * the texts.
     */
    var isPanelForScheduleLive: Boolean? = null

    init {
        vb = PlayerNowPlayingExpandedBinding.inflate(LayoutInflater.from(context), this)
        // Puts these text views in the selected state, so they can scroll when the layout gives
        // them marquee ellipsizing.
        vb.programName.isSelected = true
        vb.programPeriod.isSelected = true
    }

    /**
     * observeForever is not tied to a lifecycle and keeps the observer until it is removed, so the
     * INVISIBLE/GONE branch is the only place these subscriptions end.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        when (visibility) {
            View.VISIBLE -> {
                player.addCallback(audioServiceCallback)
                // Copies the player's current shift now, because the callback only changes it when
                // onSgRewindShiftChanged fires.
                vb.scheduleView.shiftCurrentTimeSeconds = player.sgRewindShiftSeconds
                nowPlaying.programName.observeForever(onProgramNameChangedListener)
                nowPlaying.currentSong.observeForever(onCurrentSongChangedListener)
            }

            View.INVISIBLE, View.GONE -> {
                player.removeCallback(audioServiceCallback)
                nowPlaying.programName.removeObserver(onProgramNameChangedListener)
                nowPlaying.currentSong.removeObserver(onCurrentSongChangedListener)
            }

            else -> {}
        }
    }

    /**
     * Reacts to the view's own visibility rather than its window's, and recomputes the panes from
     * the audio service's current live mode each time it becomes visible.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        when (visibility) {
            View.VISIBLE -> {
                updateVisibility(App.audioService.isLiveMode)
            }

            View.GONE, View.INVISIBLE -> {}
            else -> Log.wtf(TAG, "onVisibilityChanged: $visibility")
        }
    }

    /**
     * The lookup is asserted non-null, so a station id with no channel config throws here, before
     * any colors or adapter are set.
     */
    private fun setupSchedule(station: Station) {
        if (station == this.station) {
            return
        }
        this.station = station
        val layout = cfgRepo.getChannelConfig(station.id)!!
        vb.scheduleView.headerBackgroundColor = layout.schedule_timeline_background
        vb.scheduleView.headerScaleColor = layout.schedule_timeline_scale_color
        vb.scheduleView.headerTextColor = layout.schedule_timeline_text_color
        vb.scheduleView.headerPointerColor = layout.schedule_timeline_current_time_marker
        val adapter = TableAdapter(vb.scheduleView, station, ProgramDataProvider)
        vb.scheduleView.adapter = adapter
    }

  /**
   * Calls updateVisibility(true) first and then overrides the schedule view's display: it is shown
   * only if the service reports the schedule view as showing and the station's scheduleLiveSource
   * is not "None", compared ignoring case. It throws IllegalStateException when no live station is
   * identified.
   */
  fun onLive() {
    updateVisibility(true)
    val liveStation = checkNotNull(NowPlayingService.identifyLiveStation())
    val pbsScheduleIsUnsupported = liveStation.scheduleLiveSource.equals("None", true)

    vb.scheduleView.setDisplaying(
      NowPlayingService.isScheduleViewShowing() && !pbsScheduleIsUnsupported
    )
  }

    /**
     * A null segment leaves the previous on-demand text in place and only switches the panes.
     */
    fun onOnDemand(segment: Segment?) {
        if (segment != null) {
            setNowPlayingTextOnDemand(segment.title)
        }
        updateVisibility(false)
    }

    /**
     * Worked cases: live, schedule not live, program panel off gives the schedule ruler; live with
     * a schedule-live station gives the program pane; not live hides both and shows the on-demand
     * text.
     */
    private fun updateVisibility(isLive: Boolean) {
        val station = NowPlayingService.identifyLiveStation()
        val isScheduleLive = station != null && Stations.isScheduleLive(station)
        isPanelForScheduleLive = isScheduleLive
        val isProgramPanelEnabled = NowPlayingService.isProgramPanelEnabled(context) || isScheduleLive
        val isSchedulePaneEnabled = isLive && !isProgramPanelEnabled
        val isProgramPaneEnabled = isLive && isProgramPanelEnabled
        vb.scheduleView.setDisplaying(isSchedulePaneEnabled)
        vb.nowPlayingProgramPane.setDisplaying(isProgramPaneEnabled)
        vb.onDemandPlayingTextView.setDisplaying(!isLive)
        if (isSchedulePaneEnabled) {
            if (station != null) {
                setupSchedule(station)
            } else {
                // Only reports the error; the schedule view stays displayed but is not configured.
                GoogleServices.reportCrash(IllegalStateException("Try to setup schedule ruler view with no live station set"))
            }
        }
    }

    fun setNowPlayingTextOnDemand(title: CharSequence?) {
        vb.onDemandPlayingTextView.text = title
    }

    fun setNowPlayingTextLive(title: CharSequence?) {
        vb.programName.text = title
        // The period is read from the service when this is called, not from the observed program
        // name.
        vb.programPeriod.text = nowPlaying.programPeriod
    }

    private inner class OnProgramNameChangeListener : Observer<String?> {
        /**
         * Sends the name to the live or the on-demand text according to live mode at the moment
         * the change arrives.
         */
        override fun onChanged(value: String?) {
            if (App.audioService.isLiveMode) {
                setNowPlayingTextLive(value)
            } else {
                setNowPlayingTextOnDemand(value)
            }
        }
    }

    private inner class OnCurrentSongChangeListener : Observer<SongInfo?> {
        override fun onChanged(value: SongInfo?) {
            if (isPanelForScheduleLive == true) {
                return
            }
            // A null song clears both texts to empty strings.
            vb.programName.text = value?.programName ?: ""
            vb.programPeriod.text = value?.programPeriod ?: ""
        }
    }

    private inner class AudioServiceCallback : Player.Callback {
        override fun onSwitchToLive(station: Station?) {
            this@NowPlayingLargeView.onLive()
        }

        override fun onSwitchToOnDemand(segment: Segment?) {
            this@NowPlayingLargeView.onOnDemand(segment)
        }

        /**
         * Keeps the schedule's current-time position in step with the player's rewind shift.
         */
        override fun onSgRewindShiftChanged(shiftSeconds: Int) {
            vb.scheduleView.shiftCurrentTimeSeconds = shiftSeconds
        }
    }

    /**
     * Hilt entry point used in the field initializer to reach the channel config provider without
     * constructor injection.
     */
    interface Injection {
        val configurationRepo: ChannelConfigProvider
    }

    private companion object {
        const val TAG = "NowPlayingLargeView"

        const val SECONDS_IN_MINUTE = 60
    }
}
