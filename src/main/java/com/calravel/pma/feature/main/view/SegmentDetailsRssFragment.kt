/*
 * Shows a segment's RSS feed as an article list under a collapsing toolbar header. The header
 * starts collapsed and the caller-supplied progress bar is shown before the view model is asked to
 * load the segment. Observers then hand progress state back to that bar. On each feed emission
 * they optionally expand the header, fill the filter, and install a new article adapter that the
 * filter is wired to. collapsedHeader must run before the observers so that the feed can switch
 * the header to its expanded form.
 */
package com.calravel.pma.feature.main.view

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.nostra13.universalimageloader.core.ImageLoader
import com.calravel.R
import com.calravel.commons.extension.android.view.accessibilityFocus
import com.calravel.commons.ktx.android.setDisplaying
import com.calravel.commons.ktx.android.setTextOrGone
import com.calravel.databinding.MainFragmentSegmentDetailsRssBinding
import com.calravel.pma.common.rbm.entity.DisplayFeature
import com.calravel.pma.common.rbm.entity.DisplayStyle
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.main.logic.GetFilterCriteriaUseCase
import com.calravel.pma.feature.main.presenter.SegmentDetailsRssViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
internal class SegmentDetailsRssFragment(private val segment: Segment, private val progressBar: View) :
        Hilt_SegmentDetailsRssFragment(R.layout.main_fragment_segment_details_rss) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The progress bar belongs to the caller; after this it is driven only by the view model's
        // progressBar LiveData.
        progressBar.visibility = View.VISIBLE

        val vb = MainFragmentSegmentDetailsRssBinding.bind(view)
        vb.headerSubtitle.movementMethod = LinkMovementMethod.getInstance()
        vb.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }

        // Collapsed is the baseline; only the feed observer below can switch to the expanded
        // header.
        collapsedHeader(vb)

        vb.recyclerView.setBackgroundColor(resources.getColor(R.color.river_view_background))
        vb.recyclerView.addItemDecoration(requireContext().newsRiverItemDividerDecoration())

        val viewModel = ViewModelProvider(this)[SegmentDetailsRssViewModel::class.java]
        viewModel.load(segment)

        viewModel.progressBar.observe(viewLifecycleOwner) { progressBar.setDisplaying(it) }

        // Every emission replaces the adapter, but an expanded header is never collapsed again.
        // Each expanding emission also adds another offset listener.
        viewModel.feed.observe(viewLifecycleOwner) { feed ->

            if (feed.displayFeatures.contains(DisplayFeature.NewsRiverHeader) ||
                    segment.displayFeatures.contains(DisplayFeature.NewsRiverHeader)
            ) {
                expandedHeader(vb)
            }

            GetFilterCriteriaUseCase.filterCriteriaForSegmentDetailsRss(segment, feed).also {
                // Empty criteria leave the filter's earlier items untouched.
                if (it.isNotEmpty()) {
                    vb.filter.items = it
                }
            }

            val layout = StationLayout().apply {
                // A segment without a displayStyle falls back to "RiverBox".
                displayStyle = DisplayStyle(segment.displayStyle ?: "RiverBox")
                headerTitle = segment.title
            }
            val hideNewsRiverDescription = segment.displayFeatures.contains(DisplayFeature.HideNewsRiverDescription)
            val adapter = NewsRiverPageFragment.getArticleAdapter(requireContext(), layout, feed.segmentShortInfos, hideNewsRiverDescription)
            vb.recyclerView.adapter = adapter
            // Rebinding to the new adapter keeps filtering applied to the current feed's articles.
            vb.filter.setupListenersForFilterable(adapter)

        }
    }

    /**
     * The toolbar carries the title itself, so the collapsing title and the large header views are
     * switched off.
     */
    private fun collapsedHeader(vb: MainFragmentSegmentDetailsRssBinding) {
        vb.toolbar.title = segment.title
        vb.collapsingToolbarLayout.isTitleEnabled = false
        vb.headerImageView.setDisplaying(false)
        vb.headerSubtitle.setDisplaying(false)
        vb.headerTitle.setDisplaying(false)
    }

    private fun expandedHeader(vb: MainFragmentSegmentDetailsRssBinding) {
        vb.collapsingToolbarLayout.isTitleEnabled = true
        setupTitleAnimation(vb.appBarLayout, vb.collapsingToolbarLayout, segment.title)

        vb.headerTitle.setDisplaying(true)
        vb.headerTitle.text = segment.title
        vb.headerTitle.accessibilityFocus()

        vb.headerSubtitle.setTextOrGone(HtmlCompat.fromHtml(segment.segmentDescription, HtmlCompat.FROM_HTML_MODE_COMPACT))

        vb.headerImageView.setDisplaying(true)
        ImageLoader.getInstance().displayImage(segment.imageUrl, vb.headerImageView)
    }

    /**
     * The collapsing toolbar title appears only when the app bar is fully collapsed, so it does
     * not duplicate headerTitle.
     */
    private fun setupTitleAnimation(appBar: AppBarLayout, collapsingToolbar: CollapsingToolbarLayout, title: String) {
        appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            private var isShow = true
            private var scrollRange = -1

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {

                // totalScrollRange is cached from the first callback; -1 marks it as not yet read.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.totalScrollRange
                }

                // verticalOffset runs from 0 when expanded to minus the range when collapsed. For
                // example, with a range of 300 and an offset of -300 the sum is 0, so the title is
                // shown.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.title = title
                    isShow = true

                } else if (isShow) {
                    // isShow makes the title blank only once after leaving the collapsed state,
                    // not on every scroll tick.
                    collapsingToolbar.title = " "
                    isShow = false
                }
            }
        })
    }
}
