/*
 * Base view holder for a station's playlist rows, keeping each row's content current while the row
 * is resumed. Subclasses implement update(), which is called with recipient 1 on resume and on
 * bind, and with whatever recipient a playlist broadcast carries. onResume registers the broadcast
 * receiver and onPause unregisters it, so those two calls must stay paired. The companion adds
 * animations that grow or shrink a view's height, each lasting one millisecond per dp of height.
 */
package com.calravel.pma.feature.nowplaying.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calravel.App
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.main.pres.LiveItemViewType
import com.calravel.pma.feature.main.view.live.Holder
import com.calravel.pma.feature.nowplaying.data.PlaylistDatasource

abstract class PlaylistHolder<T: LiveItemViewType<in StationLayout>> protected constructor(itemView: View)
    : Holder<T, StationLayout>(itemView) {


    /**
     * One receiver per holder, kept as a field so unregisterPlaylistReceiver removes the same
     * instance that was registered.
     */
    private val mPlaylistUpdateReceiver = UpdateReceiver()

    override fun onResume() {
        super.onResume()
        registerPlaylistReceiver()
        // Refreshes at once, since broadcasts sent while paused were not received.
        update(null, 1)
    }

    override fun onPause() {
        super.onPause()
        unregisterPlaylistReceiver()
    }

    override fun onBind(item: StationLayout) {
        update(item, 1)
    }

    private fun registerPlaylistReceiver() {
        val lbm = LocalBroadcastManager.getInstance(itemView.context)
        lbm.registerReceiver(mPlaylistUpdateReceiver, IntentFilter("com.calravel.updateplaylistbroadcast"))
        // App.ctx() must be non-null here, or the !! throws.
        val rbmDb = App.ctx()!!.nowPlayingLiveData()
        rbmDb.viewsAreNoMoreSleeping()
    }

    private fun unregisterPlaylistReceiver() {
        val lbm =  LocalBroadcastManager.getInstance(itemView.context)
        lbm.unregisterReceiver(mPlaylistUpdateReceiver)
    }

    /**
     * recipient identifies which holder kinds a refresh is meant for; each subclass decides
     * whether to act on it.
     */
    protected abstract fun update(item: StationLayout?, recipient: Int)

    inner class UpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the extra is read as recipient 0.
            val recipient = intent.getIntExtra(PlaylistDatasource.EXTRA_RECIPIENT, 0)
            update(null, recipient)
        }
    }

    companion object {

        fun expand(v: View) {
            val parent = v.parent as View
            v.measure(View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val targetHeight = v.measuredHeight

            v.layoutParams.height = 1
            v.visibility = View.VISIBLE
            val animation = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    // Switching to WRAP_CONTENT on the last frame lets the view follow later
                    // changes to its content instead of keeping a fixed pixel height.
                    v.layoutParams.height = if (interpolatedTime == 1f)
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    else
                        (targetHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }

                override fun willChangeBounds(): Boolean {
                    return true
                }
            }
            // The duration in ms equals the height in dp: 480 px at density 3.0 gives 160 ms.
            animation.duration = (targetHeight / v.context.resources.displayMetrics.density).toInt().toLong()
            v.startAnimation(animation)
        }

        fun collapse(v: View) {
            // Starts from the last measured height, so the view must already have been measured.
            val initialHeight = v.measuredHeight

            val animation = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    // The final frame hides the view instead of setting its height, so
                    // layoutParams.height keeps the last interpolated value. Before that, for
                    // example, an initialHeight of 300 at interpolatedTime 0.25 gives 300 - 75 =
                    // 225.
                    if (interpolatedTime == 1f) {
                        v.visibility = View.GONE
                    } else {
                        v.layoutParams.height =
                                initialHeight - (initialHeight * interpolatedTime).toInt()
                        v.requestLayout()
                    }
                }

                override fun willChangeBounds(): Boolean {
                    return true
                }
            }

            animation.duration = (initialHeight / v.context.resources.displayMetrics.density).toInt().toLong()
            v.startAnimation(animation)
        }
    }

}
