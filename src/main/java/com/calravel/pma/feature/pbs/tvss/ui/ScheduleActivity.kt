/*
 * Hosts a single PbsScheduleGridStationFragment in a FragmentContainerView that is created in code
 * rather than from a layout. start packs the call sign, channel id and station id into intent
 * extras, and onCreate reads them back, throwing if either string is missing. The container's view
 * id is saved in onSaveInstanceState and reused on recreation. This lets the fragments that the
 * fragment manager restores find their container again, so the fragment is added only on first
 * creation. The activity then sets the title and enables the up button.
 */
package com.calravel.pma.feature.pbs.tvss.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentContainerView

import com.calravel.App
import com.calravel.R
import com.calravel.app.BaseActivity
import com.calravel.pma.feature.pbs.tvss.ui.grid.PbsScheduleGridStationFragment

class ScheduleActivity : BaseActivity() {

    companion object {
        private val EXTRA_CALL_SIGN = App.keys.extra("CALL_SIGN")
        private val EXTRA_CHANNEL_ID = App.keys.extra("CHANNEL_ID")

        private val EXTRA_STATION_ID = App.keys.extra("STATION_ID")

        private const val STATE_CONTAINER_ID = "containerViewId"

        /**
         * The only path that fills all three extras; launching the activity without the two string
         * extras makes retrieveArgs throw.
         */
        fun start(context: Context, scheduleCallSign: String, channelId: String, stationId: Int) {
            val starter = Intent(context, ScheduleActivity::class.java)
                .putExtra(EXTRA_CALL_SIGN, scheduleCallSign)
                .putExtra(EXTRA_STATION_ID, stationId)
                .putExtra(EXTRA_CHANNEL_ID, channelId)
            context.startActivity(starter)
        }
    }

    /**
     * Stays 0 when the intent carries no station id.
     */
    private var stationId: Int = 0
    private lateinit var scheduleCallSign: String
    private lateinit var channelId: String
    private var containerViewId: Int = View.NO_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skips all setup when the activity is already finishing after super.onCreate.
        if (isFinishing) return

        retrieveArgs(intent)

        // A saved id other than NO_ID is reused; with no saved state, or a saved NO_ID, a fresh id
        // is generated. A changed id would leave the restored fragment without its container.
        containerViewId = savedInstanceState?.getInt(STATE_CONTAINER_ID, View.NO_ID)
            ?.takeIf { it != View.NO_ID } ?: View.generateViewId()
        val container = FragmentContainerView(this).apply { id = containerViewId }
        setContentView(container)

        // After recreation the fragment manager has already restored its fragments, and the
        // container keeps its saved view id, so the fragment is added only on first creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .add(
                    containerViewId,
                    PbsScheduleGridStationFragment(scheduleCallSign, channelId, stationId, null)
                )
                .commit()
        }

        setTitle(R.string.pbs_schedule_tv_schedule)
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate so that the recreated container gets the same id.
        outState.putInt(STATE_CONTAINER_ID, containerViewId)
    }

    private fun retrieveArgs(starter: Intent) {
        scheduleCallSign = starter.getStringExtra(EXTRA_CALL_SIGN)
            ?: throw IllegalStateException("ScheduleActivity launched incorrectly. Use starter.")
        channelId = starter.getStringExtra(EXTRA_CHANNEL_ID)
            ?: throw IllegalStateException("ScheduleActivity launched incorrectly. Use starter.")
        // The station id falls back to 0 when the extra is absent.
        stationId = starter.getIntExtra(EXTRA_STATION_ID, 0)
    }
}
