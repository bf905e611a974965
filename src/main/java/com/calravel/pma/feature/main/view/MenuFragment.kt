/*
 * Shows the main menu as an always-expanded list and keeps its now-playing marker in step with the
 * player. While the fragment is started, a player callback maps playback state to a PlayingSource
 * and segment stored in the adapter. Tapping the now-playing icon reads them back to open the live
 * screen or the segment details. Tapping a menu item navigates to the request that item returns.
 */
package com.calravel.pma.feature.main.view

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ExpandableListView
import com.calravel.R
import com.calravel.player.SbtPlayer
import com.calravel.pma.core.navigation.AppNavigation
import com.calravel.pma.feature.main.view.live.LiveFragment
import com.calravel.pma.feature.player.Player
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MenuFragment : Hilt_MenuFragment(R.layout.layout_main_menu) {

    companion object {
        private const val TAG = "MenuFragment"
    }

    private lateinit var menuAdapter: ExpandedMenuAdapter

    @Inject
    lateinit var navigation: AppNavigation

    @Inject
    lateinit var player: Player

    /**
     * Only READY with playWhenReady, or IDLE, changes the marker; other states keep the last one.
     * Example: a non-live segment with isNewsFeed true gives NEWS, and a null segment gives NONE.
     */
    private val playerCallback = object : Player.Callback {
        override fun onPlayerStateChanged(state: SbtPlayer.PlaybackState, playWhenReady: Boolean) {
            if (state == SbtPlayer.PlaybackState.READY && playWhenReady) {
                if (player.isLiveMode) {
                    menuAdapter.setPlayingSource(PlayingSource.LIVE, null)
                } else {
                    val segment = player.segment
                    val playingSource =
                        if (segment == null) PlayingSource.NONE else if (segment.isNewsFeed) PlayingSource.NEWS else PlayingSource.ON_DEMAND
                    menuAdapter.setPlayingSource(playingSource, segment)
                }
            } else if (state == SbtPlayer.PlaybackState.IDLE) {
                menuAdapter.setPlayingSource(PlayingSource.NONE, null)
            }
        }
    }

    private val nowPlayingIconOnClickListener = View.OnClickListener {
        val playingSource = menuAdapter.playingSource
        when (playingSource) {
            PlayingSource.LIVE -> navigation.router.navigate(LiveFragment::class.java)
            PlayingSource.NEWS, PlayingSource.ON_DEMAND -> {
                val playingSegment = menuAdapter.playingSegment
                SegmentDetailsActivity.start(requireActivity(), playingSegment)
            }
            null, PlayingSource.NONE ->
                Log.w(TAG, "Wrong playing source for play button: $playingSource")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val listView = view.findViewById<ExpandableListView>(R.id.listView)

        val context = requireActivity()
        // onViewCreated runs before onStart, so the adapter exists by the time the callback
        // registered there can touch it.
        menuAdapter = ExpandedMenuAdapter(context)
        menuAdapter.setNowPlayingIconOnClickListener(nowPlayingIconOnClickListener)
        listView.setAdapter(menuAdapter)
        // Returning false leaves default child-click handling to the list, and an item with no
        // navigation request is selected without navigating.
        listView.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            menuAdapter.selectItem(groupPosition, childPosition).navigationRequest
                ?.also { navigation.router.navigate(it) }
            false
        }

        // Consuming group clicks keeps groups from collapsing, so the expansion below stays in
        // place.
        listView.setOnGroupClickListener { _, _, _, _ -> true } // just ignore
        // Show groups as expanded
        for (i in 0 until menuAdapter.groupCount) {
            listView.expandGroup(i)
        }
    }

    override fun onStart() {
        super.onStart()
        player.addCallback(playerCallback)
    }

    override fun onStop() {
        player.removeCallback(playerCallback)
        super.onStop()
    }

    enum class PlayingSource {
        LIVE,
        ON_DEMAND,
        NEWS,
        NONE
    }
}
