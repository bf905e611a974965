/*
 * Shows one station's news river: a filterable list of segment cards below a block of station
 * layout views. onViewCreated sets up the list, observes the view model's segments, scroll
 * position, layouts and filter on the view lifecycle, then asks the view model to load the
 * station. A segment result shows progress, shows an error, or installs a new item adapter
 * filtered by the first chip. A layout result swaps the adapter and views at the top of the root.
 */
package com.calravel.pma.feature.main.view

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.get
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.chip.Chip
import com.calravel.App
import com.calravel.R
import com.calravel.commons.android.app.Ctx
import com.calravel.commons.extension.androidx.viewbinding.viewBinding
import com.calravel.commons.ktx.android.setDisplaying
import com.calravel.databinding.ViewNewsRiverBinding
import com.calravel.pma.common.android.getColorCompat
import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.common.rbm.data.displayFeatures
import com.calravel.pma.common.rbm.entity.DisplayFeature
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.core.navigation.handleSegmentClick
import com.calravel.pma.feature.main.interactor.AiringState
import com.calravel.pma.feature.main.presenter.NewsRiverPageViewModel
import com.calravel.pma.feature.main.view.live.StationLayoutAdapter

class NewsRiverPageFragment : Fragment(R.layout.view_news_river) {

    /**
     * Read lazily from the arguments set by newInstance; requireArguments throws if the fragment
     * was created without them.
     */
    val station: Station by lazy { requireArguments().getSerializable(KEY_STATION) as Station }
    private val binding by viewBinding(ViewNewsRiverBinding::bind)
    private val vm by viewModels<NewsRiverPageViewModel>()

    /**
     * Held so the next layouts update can pause the old adapter and unregister it from the
     * lifecycle before replacing it.
     */
    private var mStationLayoutAdapter: StationLayoutAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val ctx = requireContext()

        binding.content.addItemDecoration(ctx.newsRiverItemDividerDecoration())
        binding.content.layoutManager = LinearLayoutManager(ctx)

        binding.root.setBackgroundColor(ctx.getColorCompat(R.color.river_view_background))

        // These observers use the fragment's view lifecycle as the lifecycle owner, so they end
        // with this fragment's view.
        viewLifecycleOwner.let { owner ->
            vm.segments.observe(owner) {
                it.doForRunning {
                    showProgress(it)
                }.doIfFailure {
                    showError(it)
                }.doIfSuccess {
                    setNewsRiverItems(it)
                }
            }

            vm.scrollPos.observe(owner) {
                binding.content.scrollToPosition(it)
            }

            vm.layouts.observe(owner) {
                showStaticStationLayouts(it.first, it.second)
            }

            vm.filter.observe(owner) {
                setFilterPanel(it)
            }

        }

        // Runs on every view creation, so a recreated view asks for the screen again with the same
        // station from the arguments.
        vm.loadScreen(station)
    }


    private fun showProgress(value: Boolean) {
        binding.progressBar.setDisplaying(value)
    }

    internal fun setNewsRiverItems(riverItems: NewsRiverPageViewModel.Segments) {
        val ctx = requireContext()
        binding.empty.isGone = true
        binding.content.isVisible = true

        // Passing false means the description is hidden only when the station layout's display
        // features include HideNewsRiverDescription.
        val adapter = getArticleAdapter(
            ctx,
            riverItems.stationLayout,
            riverItems.shortInfos,
            false
        )

        // Chip listeners are bound to this new adapter, so each segments update rebinds the filter
        // panel to the list actually shown.
        binding.filter.setupListenersForFilterable(adapter)

        // emulate click on first filter
        if (binding.filter.items.isNotEmpty()) {
            // The first chip's text goes to the adapter's filter, so the first list shown matches
            // the first chip; with no filter items the list stays unfiltered.
            binding.filter.chipGroup[0].let { (it as Chip).text }.let {
                adapter.filter.filter(it)
            }
        }

        binding.content.adapter = adapter
    }

    internal fun showError(errorMsg: String) {
        binding.empty.isVisible = true
        binding.empty.text = errorMsg
    }

    private fun showStaticStationLayouts(
        station: Station,
        layouts: List<StationLayout>
    ) {
        // The previous adapter gets a synthetic ON_PAUSE, drops its attached holders and stops
        // observing the lifecycle before its views are removed.
        mStationLayoutAdapter?.onStateChanged(this, Lifecycle.Event.ON_PAUSE)
        mStationLayoutAdapter?.clearListOfAttachedHolders()
        mStationLayoutAdapter?.let { lifecycle.removeObserver(it) }

        // Keeps only the last two children of the root and removes the rest; with five children,
        // indices 0 to 2 go.
        binding.root.removeViews(0, binding.root.childCount - 2)

        val adapter = StationLayoutAdapter.forStationLayouts(
            station,
            layouts
        ).also {
            // Registered on the fragment lifecycle so the adapter keeps getting lifecycle events
            // until the next layouts update removes it.
            lifecycle.addObserver(it)
        }

        adapter.populateAtopOf(binding.root)
        mStationLayoutAdapter = adapter

        // Sent explicitly once the views are populated, mirroring the ON_PAUSE sent to the adapter
        // being replaced.
        adapter.onStateChanged(this, Lifecycle.Event.ON_RESUME)
    }

    internal fun setFilterPanel(it: List<String>) {
        with(binding.filter) {
            items = it
            // The first chip is checked each time the filter items change.
            setChecked(0, true)
        }
    }

    companion object {
        private const val KEY_STATION = "station"

        /**
         * The station is stored under KEY_STATION and read back by the lazy station property.
         */
        fun newInstance(station: Station) = NewsRiverPageFragment().apply {
            arguments = bundleOf(KEY_STATION to station)
        }

        @JvmStatic
        internal fun getArticleAdapter(
            context: Context,
            stationLayout: StationLayout,
            segments: List<SegmentShortInfo>,
            hideDescription: Boolean
        ): NewsRiverItemAdapter =
            NewsRiverItemAdapter(
                segments,
                stationLayout,
                onItemClickListener(context, stationLayout),
                hideDescription
                        || stationLayout.displayFeatures.contains(DisplayFeature.HideNewsRiverDescription)
            )

        internal fun onItemClickListener(context: Context, stationLayout: StationLayout): NewsRiverItemAdapter.OnItemClickListener =
            object : NewsRiverItemAdapter.OnItemClickListener {
                override fun invoke(info: SegmentShortInfo) {
                    // Only segments whose airing state is ACTIVE are opened; any other state shows
                    // a toast and returns without navigating.
                    if (with(AiringState) { info.airingState() } != AiringState.ACTIVE) {
                        App.toast(R.string.river_card_not_enabled_message)
                        return
                    }
                    handleSegmentClick(context, stationLayout, info)
                }
            }

    }
}
