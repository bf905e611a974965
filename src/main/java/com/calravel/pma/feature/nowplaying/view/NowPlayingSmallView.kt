/*
 * A collapsed now-playing view that shows an "on air" title line above the current program name.
 * While its window is visible, it observes the now-playing service's program name. Each change
 * sets the program text and recomputes the title line through onAirTitle, which depends on live
 * mode and the live station. Every constructor inflates the binding, gets the service, creates the
 * listener and sets vertical orientation, because the fields are assigned in the constructors
 * rather than at declaration. The color setters let the host style the two lines separately.
 */
package com.calravel.pma.feature.nowplaying.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.calravel.App
import com.calravel.R
import com.calravel.commons.extension.android.content.res.Res
import com.calravel.commons.extension.kotlin.isNeitherNullNorEmpty
import com.calravel.databinding.PlayerNowPlayingCollapsedBinding
import com.calravel.pma.feature.nowplaying.entity.NowPlayingService

class NowPlayingSmallView : LinearLayout {
    constructor(context: Context) : super(context) {
      vb = PlayerNowPlayingCollapsedBinding.inflate(LayoutInflater.from(context), this)
      nowPlaying = App.ctx()!!.nowPlaying()
      onProgramNameChangeListener = OnProgramNameChangeListener()
      orientation = VERTICAL
    }

  constructor(
    context: Context,
    attrs: AttributeSet?
  ) : super(context, attrs) {
    vb = PlayerNowPlayingCollapsedBinding.inflate(LayoutInflater.from(context), this)
    nowPlaying = App.ctx()!!.nowPlaying()
    onProgramNameChangeListener = OnProgramNameChangeListener()
    orientation = VERTICAL
  }

  constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
  ) : super(context, attrs, defStyleAttr) {
    vb = PlayerNowPlayingCollapsedBinding.inflate(LayoutInflater.from(context), this)
    nowPlaying = App.ctx()!!.nowPlaying()
    onProgramNameChangeListener = OnProgramNameChangeListener()
    orientation = VERTICAL
  }

    private val vb: PlayerNowPlayingCollapsedBinding
    private val nowPlaying: NowPlayingService
    private val onProgramNameChangeListener: OnProgramNameChangeListener

    /**
     * The observer is added on VISIBLE and removed on INVISIBLE or GONE, so each add is paired
     * with a removal.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // avoid issue in studio preview
        if (isInEditMode) {
            return
        }

        if (visibility == VISIBLE) {
            nowPlaying.programName.observeForever(onProgramNameChangeListener)
        } else if (visibility == INVISIBLE || visibility == GONE) {
            nowPlaying.programName.removeObserver(onProgramNameChangeListener)
        }
    }

    /**
     * A null or empty title hides the line and leaves its old text unchanged.
     */
    private fun setNowPlayingTitleText(nowPlayingTitle: String?) {
        val isTitleSet = nowPlayingTitle.isNeitherNullNorEmpty()
        if (isTitleSet) {
            vb.onAirNowTextView.text = nowPlayingTitle
        }
        vb.onAirNowTextView.visibility = if (isTitleSet) VISIBLE else GONE
    }

    /**
     * The on-air title is recomputed only here, so it changes only when a new program name arrives
     * or a caller sets the text.
     */
    fun setNowPlayingText(text: CharSequence?) {
        updateOnAirTitle()
        vb.nowPlayingTextView.text = text
    }

    fun setNowPlayingTextColor(color: Int) {
        vb.nowPlayingTextView.setTextColor(color)
    }

    fun setOnAirTextColor(color: Int) {
        vb.onAirNowTextView.setTextColor(color)
    }

    private inner class OnProgramNameChangeListener : Observer<String?> {
        override fun onChanged(value: String?) {
            setNowPlayingText(value)
        }
    }

    /**
     * TODO convert to Live Data
     */
    private fun updateOnAirTitle() {
        setNowPlayingTitleText(onAirTitle)
    }

    companion object {
        private const val TAG = "NowPlayingSmallView"

        /**
         * Cases: live with a "PBSSchedule" station (ignoring case) gives the TV template filled
         * with the station name, or an empty string if the template is empty; another live station
         * gives the radio template with its name; no live station gives the radio template with an
         * empty name; not live gives the on-demand title.
         */
        val onAirTitle: String
            get() {
                val isLive = App.audioService.isLiveMode
                return if (isLive) {
                    val currentStation = NowPlayingService.identifyLiveStation()
                    if (currentStation != null && "PBSSchedule".equals(
                            currentStation.scheduleLiveSource,
                            ignoreCase = true
                        )
                    ) {
                        val template = Res.str(R.string.tv_station_on_air_text)
                        if (!template.isNullOrEmpty()) {
                            // String.format uses the default locale.
                            String.format(template, currentStation.name)
                        } else {
                            ""
                        }
                    } else if (null != currentStation) {
                        // The !! throws if the resource lookup returns null.
                        Res.str(R.string.radio_station_on_air_text, currentStation.name)!!
                    } else {
                        Res.str(R.string.radio_station_on_air_text, "")!!
                    }
                } else {
                    Res.str(R.string.nowplaying_ondemand_title)!!
                }
            }
    }
}
