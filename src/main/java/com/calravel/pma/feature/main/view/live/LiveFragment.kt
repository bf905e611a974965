/*
 * Shows the live screen: a station group inside a swipe-refresh layout, a pager of first-level
 * stations, an underwriting banner and a cropped background image. Station data reaches
 * refreshScreen from the view model's stationGroupUpdates and, once at view creation, from the
 * in-memory station group. refreshScreen rebuilds the adapters, picks a station index and hands
 * selection to a NestedStationPickerController whose listener is populateStation. The banner is
 * reloaded by a self-rescheduling runnable kept between onStart and onStop, by an
 * underwriting-update observer kept between onResume and onPause, and after selection or
 * configuration changes. npSrvReqId carries the now-playing request id across start,
 * checkAndSwitch and stop.
 */
package com.calravel.pma.feature.main.view.live

import android.content.Context
import android.content.res.Configuration
import android.graphics.Matrix
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.viewModels
import com.calravel.App
import com.calravel.R
import com.calravel.commons.android.app.Ctx
import com.calravel.commons.extension.android.content.res.Res
import com.calravel.commons.extension.androidx.viewbinding.viewBinding
import com.calravel.commons.ktx.android.setDisplaying
import com.calravel.databinding.FragmentLiveBinding
import com.calravel.model.entity.StationGroup
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.favorites.entity.FavoriteManager
import com.calravel.pma.feature.main.interactor.DisplayFullWebViewUseCase
import com.calravel.pma.feature.main.logic.AdPlacementMetrics
import com.calravel.pma.feature.main.presenter.LiveFragmentViewModel
import com.calravel.pma.feature.main.view.MainActivity
import com.calravel.pma.feature.main.view.NestedStationPickerController
import com.calravel.pma.feature.main.view.StreamPickerAdapter
import com.calravel.pma.feature.player.ui.PlayerControlFragment
import dagger.hilt.android.AndroidEntryPoint
import androidx.recyclerview.widget.RecyclerView
import java.util.Observable
import java.util.Observer

@AndroidEntryPoint
class LiveFragment : Hilt_LiveFragment(R.layout.fragment_live) {

    /**
     * Read once by selectStationIndexToShow, which nulls it after reading, so later refreshes fall
     * back to the other candidates.
     */
    private var argsStationId: Int? = null
    private var showAdWizzLeaderboard = false
    private var stationGroupAdapter: CurrentBadStationGroupAdapter? = null
    private var mShowLeaderboardOnLivePage = true

    /**
     * Registered in onResume and removed in onPause, so update notifications reload the banner
     * only while resumed.
     */
    private val leaderboardUpdObserver = Observer { _: Observable?, _: Any? ->
        reloadLeaderboard(false)
    }

    private val vb by viewBinding(FragmentLiveBinding::bind)

    private val vm: LiveFragmentViewModel by viewModels()

    /**
     * Stays -1 until a now-playing request returns an id; onPause passes it to stop even if no
     * request was ever made.
     */
    private var npSrvReqId = -1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        context is MainActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 when the key is absent, so this is null only when there are no
        // arguments at all.
        argsStationId = arguments?.getInt("stationId")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        vb.stationGroupSwipeLayout.isNestedScrollingEnabled = true
        vb.stationGroupSwipeLayout.setOnRefreshListener { vm.refreshScreen() }
        setupBackgroundImage()

        if (isAutoHideEnabled) {
            val gestureDetector = GestureDetectorCompat(
                requireActivity(),
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onScroll(
                        e1: MotionEvent?,
                        e2: MotionEvent,
                        distanceX: Float,
                        distanceY: Float,
                    ): Boolean {
                        // Any scroll over the station group collapses the player controls.
                        PlayerControlFragment.find(this@LiveFragment)!!.collapse()
                        return true
                    }
                }
            )
            vb.stationGroupView.setOnTouchListener { _, event ->
                gestureDetector.onTouchEvent(event)
                // Returning false leaves the event unconsumed, so the view still scrolls and
                // handles taps; the detector only watches.
                false
            }
        }

        mShowLeaderboardOnLivePage = Res.bool(R.bool.showLiveUnderwritingAd)
        showAdWizzLeaderboard =
            Res.bool(R.bool.streamMetadataAdWizz) &&
            Res.bool(R.bool.streamMetadataAdWizzDisplayFixedTopBanner)

        // Tied to the fragment lifecycle, while the LiveData observers below use
        // viewLifecycleOwner.
        lifecycle.addObserver(vm)

        vm.stationGroupUpdates.observe(viewLifecycleOwner) { stationGroup ->
            refreshScreen(stationGroup)
        }
        vm.progress.observe(viewLifecycleOwner) { progressShown ->
            vb.stationGroupSwipeLayout.isRefreshing = progressShown
        }

        // Draws from the in-memory group right away instead of waiting for the first emission; a
        // resource flag decides whether the last selected station counts as a candidate.
        refreshScreen(
            App.ctx().stationService().stationGroupFromMem,
            Ctx.resBool(R.bool.rememberLastSelectedStation)
        )
    }

    override fun onStart() {
        super.onStart()
        if (mShowLeaderboardOnLivePage) {
            scheduleUnderwritingRefreshing()
        }
        // Forces the first child's RecyclerView to rebind its items.
        if (FavoriteManager.hacks.shouldUpdateUiOnLiveFragment()) {
            val firstChild = vb.stationGroupView.getChildAt(0)
            if (firstChild is RecyclerView) {
                firstChild.adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val currentStation = currentStation
        // Now-playing polling starts only in live mode and only after a station has been selected.
        if (App.audioService.isLiveMode && currentStation != null) {
            npSrvReqId = App.ctx().nowPlayingLiveData().start(currentStation)
        }
        App.ctx().underwritingManager.getUpdates().addObserver(leaderboardUpdObserver)
        reloadLeaderboard(false)
    }

    override fun onPause() {
        App.ctx().underwritingManager.getUpdates().deleteObserver(leaderboardUpdObserver)
        App.ctx().nowPlayingLiveData().stop(npSrvReqId)
        super.onPause()
    }

    override fun onStop() {
        // Cancels the pending adRefresh so the banner loop started in onStart does not run while
        // stopped.
        view?.removeCallbacks(adRefresh)
        super.onStop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupBackgroundImage()
        vb.stations.tabs.notifyDataSetChanged()
        // A fresh adapter makes the station views be created again under the new configuration.
        setStationGroupAdapter(model.stationGroup)
        vb.stationGroupView.updateCurrentStation()

        // The banner reload is posted to run 100 ms later instead of inline.
        Handler().postDelayed({ reloadLeaderboard(false) }, 100)
    }

    /**
     * Reschedules itself after each run, so the loop continues until onStop removes it or the
     * delay is not positive.
     */
    private val adRefresh = Runnable {
        onRefreshAds()
        scheduleUnderwritingRefreshing()
    }

    private fun onRefreshAds() {
        reloadLeaderboard(true)
    }

    internal fun refreshScreen(
        stationGroup: StationGroup,
        useLastSelected: Boolean = true,
    ) {
        try {
            // An empty group shows a toast and leaves the current screen unchanged.
            if (stationGroup.getStations().isEmpty()) {
                App.toast("Empty data")
                return
            }

            setStationGroupAdapter(stationGroup)

            val index = selectStationIndexToShow(stationGroup, useLastSelected)

            val firstLevelItems = stationGroup.getFirstLevelStations()

            val adapter = StreamPickerAdapter(firstLevelItems, true)
            // With one or no first-level items the tab strip is hidden.
            vb.stations.tabs.visibility =
                if (adapter.count <= 1) View.GONE else View.VISIBLE

            vb.stations.tabs.setDataAdapter(adapter, vb.stations.pageIndicator)
            // Maps the chosen child index to its first-level parent, so the pager opens on the
            // page that holds that station.
            val parentIndex = stationGroup.getParentIndexByChildIndex(index)

            val stationToSelect = stationGroup[index]
            vb.stations.tabs.setCurrentItem(parentIndex)

            val stationPickerController =
                NestedStationPickerController(vb.stations.tabs, stationGroup, index)
            stationPickerController.setListener(this::populateStation)
            stationPickerController.performSelectStation(stationToSelect!!)
        } catch (e: IndexOutOfBoundsException) {
            Log.w(TAG, "No stations data available, reload app")
            App.restart(requireContext())
        }
    }

    private fun setStationGroupAdapter(stationGroup: StationGroup) {
        stationGroupAdapter = CurrentBadStationGroupAdapter(
            requireContext(),
            stationGroup
        )
        vb.stationGroupView.adapter = stationGroupAdapter
    }

    private fun scheduleUnderwritingRefreshing() {
        // No primary station gives a delay of 0, which stops the refresh loop.
        val refreshDelay =
            model.primaryStation?.refreshUnderwritingDelayMillis ?: 0L

        if (refreshDelay > 0) {
            view?.postDelayed(adRefresh, refreshDelay)
        }
    }

    /**
     * Picks the first candidate station id that exists in [stationGroup], or 0.
     *
     * @param useLastSelected whether the last selected live station is a candidate
     */
    private fun selectStationIndexToShow(
        stationGroup: StationGroup,
        useLastSelected: Boolean,
    ): Int {

        // Candidates in priority order; every lambda runs during map, so argsStationId is cleared
        // on each call and wins at most once.
        val candidates = listOf<() -> Int?>(
            // Key: stationId
            fun (): Int? = argsStationId.also { argsStationId = null },
            fun (): Int? = if (useLastSelected) model.liveSelectedStation?.id else null,
            fun (): Int? = Ctx.resInt(R.integer.stationToShow),
            fun (): Int? = App.settings.stationId
        )

        // Ids not in the group map to -1 and are skipped. Example: no argument, last selected id
        // 12 not in the group, stationToShow id 5 at index 3, which gives 3; if none match, the
        // result is 0.
        val index = candidates
            .map { it.invoke() }
            .filterNotNull()
            .map { stationGroup.getIndexById(it) }
            .firstOrNull { it > -1 }
            ?: 0

        return index
    }

    private val currentStation: Station?
        get() = model.liveSelectedStation

    /**
     * @param forceRestart passed on to the underwriting view when showing the banner
     */
    private fun reloadLeaderboard(forceRestart: Boolean) {
        // Guards calls that arrive from the observer or posted runnables after the fragment is
        // detached.
        if (!isAdded) {
            return
        }

        if (mShowLeaderboardOnLivePage || showAdWizzLeaderboard) {
            currentStation?.let { currentStation ->
                val um = App.ctx().underwritingManager
                // Refreshes first so liveBannerUnderwriting reflects the current station when read
                // next.
                um.refreshLiveUnderwriting(currentStation)
                val underwriting = um.liveBannerUnderwriting

                with(vb.adContainer) {
                    // Hides the container when there is no banner for this station.
                    setDisplaying(underwriting != null)
                }

                underwriting?.let {
                    vb.underwritingAdView.setUnderwriting(
                        it,
                        AdPlacementMetrics.Fixed_Top,
                        forceRestart,
                    )
                }
            }
        }
    }

    private fun populateStation(station: Station?) {
        if (station == null) {
            return
        }

        // Stored before the index check, so the selection is kept even when the view model's group
        // lacks it.
        model.liveSelectedStation = station

        val idx = vm.getStationGroup().stations.indexOf(station)
        if (idx == -1) {
            // A station missing from the view model's group triggers refreshScreenOld and skips
            // the rest.
            vm.refreshScreenOld()
            return
        }

        // Pull-to-refresh is disabled for stations with a full web view or a grid schedule.
        val disableSwipe = with(DisplayFullWebViewUseCase) { station.containsFullWebView() }
            || with(LiveFragmentViewModel) { station.containsGridSchedule() }

        vb.stationGroupSwipeLayout.isEnabled = !disableSwipe

        vb.stationGroupView.selectedStationPosition = idx

        // Reports the "Schedule" screen name when the selected item shows the schedule grid.
        if (checkNotNull(vb.stationGroupView.adapter) { "adapter should be already initialized" }.getStationViewType(idx) === CurrentBadStationGroupAdapter.StationViewType.SINGLE_PBS_SCHEDULE_GRID) {
            App.ctx().metrics().setScreenName(context, "Schedule")
        }

        reloadLeaderboard(false)

        val audioService = App.audioService
        // Switches now-playing to the selected station unless on-demand playback is already
        // started.
        if (!audioService.isOnDemandMode || !audioService.isStarted) {
            npSrvReqId = App.ctx().nowPlayingLiveData()
                .checkAndSwitch(this.currentStation, npSrvReqId)
        }
    }

    private fun setupBackgroundImage() {
        val imageView = vb.background
        imageView.setImageResource(R.drawable.bg_live_screen)
        // Posted so that width and height are measured before the matrix is computed.
        imageView.post {
            val drawable = imageView.drawable
            val viewWidth = imageView.width
            val viewHeight = imageView.height

            val imageWidth = drawable.intrinsicWidth
            val imageHeight = drawable.intrinsicHeight

            val scaleFactor: Float
            // Example: a 1000x500 image in a 400x400 view has ratio 2 ≥ 1, so scale = 400/500 =
            // 0.8, scaled width 800, dx = (400 − 800)/2 = −200, centred and cropped on both sides.
            // A 500x1000 image gives scale 0.8 and dx 0, so it is top-aligned with the bottom
            // cropped.
            val dx: Float = if (imageWidth.toFloat() / imageHeight.toFloat() >= viewWidth.toFloat() / viewHeight.toFloat()) {
                // Image is wider than view, scale to fit view height and crop horizontally
                scaleFactor = viewHeight.toFloat() / imageHeight.toFloat()
                (viewWidth.toFloat() - imageWidth.toFloat() * scaleFactor) / 2f
            } else {
                // Image is taller than view, scale to fit view width and crop vertically
                scaleFactor = viewWidth.toFloat() / imageWidth.toFloat()
                0f
            }

            val matrix = Matrix()
            matrix.setScale(scaleFactor, scaleFactor)
            matrix.postTranslate(dx, 0f)
            imageView.imageMatrix = matrix
        }
    }

    companion object {
        private const val TAG = "LiveFragment"

        @JvmField
        var updateStationsTable: Boolean = false

        @Deprecated(message = "TODO: use androidx extension with scopes")
        val SCHEDULER_TOKEN: Any = Any()

        val isAutoHideEnabled: Boolean
            get() = run {
                val isTablet = Ctx.resBool(R.bool.isTablet)
                val tabletAutoHi = Ctx.resBool(R.bool.allowScheduleAutohideInTablet)
                val phoneAutoHi = Ctx.resBool(R.bool.allowScheduleAutohideInPhone)

                // Tablets use one flag and phones the other; for example a phone with
                // allowScheduleAutohideInPhone true enables auto-hide whatever the tablet flag
                // says.
                isTablet && tabletAutoHi || !isTablet && phoneAutoHi
            }
    }
}
