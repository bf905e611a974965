/*
 * Shows the details of one Segment. Launch parameters travel as a parcelled Arguments object in
 * the intent extras and are read back by the arguments extension property. onCreate inflates the
 * layout, registers the view model as a lifecycle observer, subscribes to its LiveData streams and
 * only then calls load. The view model chooses the page, and the activity places either an RSS
 * fragment or a web fragment into contentRoot. The companion's start overloads build Arguments,
 * and the station-layout overload also decides the HTML-template flag and rewrites the segment's
 * display style before launching.
 */
package com.calravel.pma.feature.main.view

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.isVisible
import com.calravel.R
import com.calravel.commons.extension.android.content.start
import com.calravel.databinding.MainActivitySegmentDetailsBinding
import com.calravel.model.StationLayouts
import com.calravel.pma.common.rbm.entity.Bookmark
import com.calravel.pma.common.rbm.entity.DisplayMethod
import com.calravel.pma.common.rbm.entity.ElementOverlay
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.common.rbm.entity.Underwriting
import com.calravel.pma.core.navigation.AppNavigator
import com.calravel.pma.feature.main.logic.AdPlacementMetrics
import com.calravel.pma.feature.main.logic.openLinkInBrowserStationOverrideForSegment
import com.calravel.pma.feature.main.presenter.SegmentDetailsActivityViewModel
import com.calravel.pma.feature.main.presenter.SegmentDetailsActivityViewModel.Page
import com.calravel.pma.pmaIntent
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.parcelize.Parcelize

@AndroidEntryPoint
class SegmentDetailsActivity : Hilt_SegmentDetailsActivity() {

    class Result(
        val bookmark: Bookmark,
        val exception: Exception
    )

    /**
     * Launch parameters. Most are var so that buildLauncher and apply blocks can fill them after
     * construction, while openInBrowser is val and can only be set through the constructor.
     */
    @Parcelize
    data class Arguments(
        var segment: Segment? = null,
        var title: String? = null,
        var programId: Int = 0,
        var parentName: String? = null,
        var useHtmlTemplate: Boolean = false,
        val openInBrowser: Boolean = false,
    ) : Parcelable {

        fun toIntent(): Intent = pmaIntent(SegmentDetailsActivity::class, this)
    }

    private val vm: SegmentDetailsActivityViewModel by viewModels()
    private lateinit var vb: MainActivitySegmentDetailsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the activity is already finishing, inflation, observers and loading are all
        // skipped.
        if (isFinishing) return

        vb = MainActivitySegmentDetailsBinding.inflate(layoutInflater)
        setContentView(vb.root)
        navigator = AppNavigator(this, 0)
        lifecycle.addObserver(vm)

        // The bound setter reference copies each loading value straight onto the progress bar's
        // visibility.
        vm.loadingIndicator.observe(this, vb.progressBar::isVisible::set)
        vm.showPage.observe(this, ::switchContentPage)
        vm.segmentChanged.observe(this, ::onSegmentChanged)
        vm.ad.observe(this, ::onAd)
        vm.error.observe(this, ::onError)

        // The arguments getter throws IllegalStateException if the intent carries no launch
        // arguments.
        vm.load(arguments)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The content fragment is removed synchronously before super saves state, so the fragment
        // manager does not save it. These fragments are built with constructor arguments, which a
        // restore would not pass back.
        removeContentFragmentBeforeSavingState()
        super.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        (supportFragmentManager.findFragmentById(vb.contentRoot.id) as? SegmentDetailsFragment)
            ?.stopWebViewAudio()
        super.onBackPressed()
    }

    private fun onAd(ad: Underwriting?) {
        // A null ad hides both the container and the ad view; a non-null ad shows both and binds
        // it as a fixed bottom placement.
        val visible = ad != null
        vb.adContainerView.isVisible = visible
        vb.underwritingAdView.isVisible = visible
        if (ad != null) vb.underwritingAdView.setUnderwriting(ad, AdPlacementMetrics.Fixed_Bottom)
    }

    private fun switchContentPage(page: Page) {
        when (page) {
            is Page.RssFeed -> initPageAsRssFeedView(page.segment)
            is Page.WebView -> initPageAsWebView(page.segment)
        }
    }

    private fun onSegmentChanged(segment: Segment) {
        (supportFragmentManager.findFragmentById(vb.contentRoot.id) as? SegmentDetailsFragment)
            ?.onSegmentChanged(segment)
    }

    private fun onError(error: Throwable) {
        // Every load error ends the same way: a generic toast, then the activity closes. The
        // throwable's details are not shown.
        Toast.makeText(
            this,
            getString(R.string.segment_details_activity_cannot_load_data),
            Toast.LENGTH_SHORT
        ).show()
        finish()
    }

    private fun initPageAsRssFeedView(segment: Segment) {
        supportFragmentManager
            .beginTransaction()
            .replace(
                vb.contentRoot.id,
                SegmentDetailsRssFragment(segment, progressBar = vb.progressBar)
            )
            .commit()
    }

    private fun initPageAsWebView(segment: Segment) {
        supportFragmentManager
            .beginTransaction()
            .replace(
                vb.contentRoot.id,
                SegmentDetailsFragment(
                    segment,
                    arguments
                )
            )
            .commit()
    }

    private fun removeContentFragmentBeforeSavingState() {
        val fragmentManager = supportFragmentManager
        val fragment = fragmentManager.findFragmentById(vb.contentRoot.id)
        fragment?.let {
            fragmentManager
                .beginTransaction()
                .remove(fragment)
                .commitNowAllowingStateLoss()
        }
    }

    companion object {

        internal val TAG = "SegmentDetailsActivity"

        @JvmStatic
        fun start(context: Context, segment: Segment?) {
            // Only the segment is set; every other field keeps its default, so programId stays 0
            // and the HTML template stays off.
            Arguments().apply { this.segment = segment }.start(context)
        }

        @JvmStatic
        fun start(
            context: Context,
            segment: Segment,
            layout: StationLayout,
            station: Station?
        ) {
            // This is true only for news-feed segments. If the first select-display-method overlay
            // has forceOverride set, or the segment has no display method, the overlay's parsed
            // value wins, and an unparsable value falls back to the segment's. Otherwise the
            // segment's own method is used. For example, with forceOverride set and an overlay
            // value that parses to InAppDescription, the result is true even if the segment says
            // otherwise. When every source is null, the R.bool.useNewsWebDetailScreen resource
            // decides.
            val useHtmlTemplate =
                if (segment.isNewsFeed) {
                    val displayOverlay =
                        layout.elementOverlays.find { it.isTypeSelectDisplayMethod() }
                    val isDisplayMethod =
                        if (displayOverlay != null) {
                            when {
                                displayOverlay.forceOverride || segment.displayMethod == null ->
                                    (DisplayMethod.valueOfOrNull(displayOverlay.value)
                                     ?: segment.displayMethod)

                                else -> segment.displayMethod
                            }
                                ?.let { DisplayMethod.InAppDescription == it }
                            ?: segment.displayMethod
                                ?.let { DisplayMethod.InAppDescription == it }
                            ?: context
                                .resources
                                .getBoolean(R.bool.useNewsWebDetailScreen)
                        } else {
                            segment.displayMethod
                                ?.let { DisplayMethod.InAppDescription == it }
                            ?: context
                                .resources
                                .getBoolean(R.bool.useNewsWebDetailScreen)
                        }
                    isDisplayMethod
                } else {
                    false
                }
            val openInBrowser = openLinkInBrowserStationOverrideForSegment(station)
            // This changes the segment in place before it is packed into Arguments, so the
            // launched activity receives the resolved style.
            resolveDisplayStyle(segment, layout)
            Arguments(openInBrowser = openInBrowser).apply {
                this.segment = segment
                // The layout's header title is used when it is non-null and non-empty; otherwise
                // the segment's title is used.
                title = layout.headerTitle.orEmpty().ifEmpty { segment.title }
                parentName = with(StationLayouts) { layout.nameForAnalytic }
                this.useHtmlTemplate = useHtmlTemplate
            }.start(context)
        }

        internal fun resolveDisplayStyle(segment: Segment, layout: StationLayout) {
            // Only the first DISPLAY_STYLE overlay counts. It resolves against the segment's
            // current style, and a null result leaves the style as it is.
            val displayStyleElement =
                layout.elementOverlays.find {
                    it.type == ElementOverlay.Type.DISPLAY_STYLE
                }
            val resolvedDisplayStyle =
                displayStyleElement
                    ?.resolve(segment.displayStyle)
            if (resolvedDisplayStyle != null)
                segment.displayStyle = resolvedDisplayStyle
        }

        @JvmStatic
        fun start(context: Context, programId: Int, layout: StationLayout) {
            buildLauncher {
                title = layout.headerTitle
                this.programId = programId
                parentName = with(StationLayouts) { layout.nameForAnalytic }
            }
                .toIntent()
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .start(context)
        }

        inline fun buildLauncher(
            builderAction: Arguments.() -> Unit
        ): Arguments {
            val args = Arguments()
            args.builderAction()
            return args
        }

        fun Arguments.start(context: Context) {
            toIntent().start(context)
        }

        @JvmStatic
        val SegmentDetailsActivity.arguments: Arguments
            get() {
                // On Android 13 and later the typed getParcelable is used, and on older versions
                // the untyped one. Missing extras or a missing key both make checkNotNull throw.
                return checkNotNull(
                    intent
                        .extras
                        ?.let {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                                it.getParcelable("com.prisaren.app.LAUNCH_ARGS", Arguments::class.java)
                            else
                                it.getParcelable<Arguments>("com.prisaren.app.LAUNCH_ARGS")
                        }
                ) { "Activity doesn't have any launching arguments" }
            }

        internal fun Menu.applyActionBarIconColor(resources: Resources) {
            // Each menu icon is tinted with the action-bar icon colour using MULTIPLY; items
            // without an icon are skipped.
            val color = resources.getColor(R.color.actionbar_icons)
            for (i in 0 until size())
                getItem(i).icon?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }
    }
}
