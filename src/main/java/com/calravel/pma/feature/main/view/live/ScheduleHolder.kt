/*
 * Rotates a schedule row through the app model's stations, showing a prefixed station name. A
 * java.util.Timer fires on its own thread every rotation period and posts to a Handler, so the
 * index change and text update run on the handler's thread. The timer starts on construction,
 * restarts on each attach, and is cancelled together with pending posts on detach. Binding only
 * redraws the current station, because the shown text comes from the model and not from the bound
 * layout.
 */
package com.calravel.pma.feature.main.view.live

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calravel.App
import com.calravel.R
import com.calravel.commons.ktx.android.inflate
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.main.pres.LiveItemViewType
import com.calravel.rbm.impl.TimeUtils

import java.util.Timer
import java.util.TimerTask

class ScheduleHolder(parent: ViewGroup) :
    Holder<LiveItemViewType.SCHEDULE, StationLayout>(parent.inflate(R.layout.item_live_schedule)) {

    private val mTitleTextView: TextView?
    private val mProgramTextView: TextView?

    private var mTimer: Timer? = null
    /**
     * Created without a Looper argument, so it posts to the thread that constructs the holder.
     */
    private val mHandler = Handler()
    /**
     * Index into model().stations, advanced modulo the list size on each timer tick.
     */
    private var mCurrentStreamIndex: Int = 0

    init {
        mTitleTextView = itemView.findViewById(R.id.title)
        mProgramTextView = itemView.findViewById(R.id.programTextView)

        val rotationTime =
            TimeUtils.seconds(parent.resources.getInteger(R.integer.stationLayoutScheduleRotationTime))
        // Starts rotation immediately; the attach listener below restarts it after the view is
        // detached and attached again.
        scheduleTimer(itemView, rotationTime)
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                scheduleTimer(itemView, rotationTime)
            }

            override fun onViewDetachedFromWindow(v: View) {
                mTimer?.cancel()
                mTimer = null
                // Drops runnables the timer has already posted, so no update runs after detach.
                mHandler.removeCallbacksAndMessages(null)
            }
        })
    }

    override fun onBind(item: StationLayout) {
        update()
    }

    private fun update() {
        App.ctx()!!.run {
            val stream = model().stations[mCurrentStreamIndex]

            val resources = itemView.resources
            val titlePrefix =
                resources.getString(R.string.stationLayoutScheduleTitlePrefix)
            val programPrefix =
                resources.getString(R.string.stationLayoutScheduleProgramPrefix)
            mTitleTextView!!.text = "$titlePrefix${stream.name}"
            mProgramTextView!!.text = programPrefix
        }
    }

    private fun scheduleTimer(v: View, rotationTime: Long) {
        // Cancelling the old timer first keeps at most one timer per holder when construction and
        // an attach both schedule one.
        mTimer?.cancel()
        mTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    mHandler.post { showNextSchedule(v) }
                }
            }, 0, rotationTime)
        }

    }

    private fun showNextSchedule(v: View?) {
        // Wraps around: with 3 stations the index goes 1, 2, 0, 1.
        mCurrentStreamIndex = (mCurrentStreamIndex + 1) % App.ctx()!!.run { model().stations.size }
        v?.apply {
            update()
        }
    }
}
