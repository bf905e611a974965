/*
 * Routes a tap on a segment in a station layout to the screen that should show it. The two
 * handleSegmentClick entry points first check authentication and resolve the segment. Then
 * handlers run in a fixed order: overlay navigation, PBS show or asset, video, on-demand source,
 * and the segment's own navigation URI. Each returns true when it consumed the click, and
 * handleDisplayMethod is the fallback. The handlers share the App singleton's model and services,
 * and they mutate the segment they are given, for example its program and displayMethod.
 */
package com.calravel.pma.core.navigation

import android.app.AlertDialog
import android.app.Application
import android.app.ProgressDialog
import android.content.Context
import android.net.Uri
import android.text.Html
import android.util.Log

import com.calravel.App
import com.calravel.R
import com.calravel.commons.extension.android.content.start
import com.calravel.commons.extension.kotlin.isNeitherNullNorEmpty
import com.calravel.model.StationLayouts
import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.common.rbm.entity.DisplayMethod
import com.calravel.pma.common.rbm.entity.DisplayMethod.InAppDescription
import com.calravel.pma.common.rbm.entity.DisplayMethod.InAppLink
import com.calravel.pma.common.rbm.entity.DisplayMethod.InBrowserLink
import com.calravel.pma.common.rbm.entity.DisplayMethod.InNewsRiverLink
import com.calravel.pma.common.rbm.entity.ElementOverlay
import com.calravel.pma.common.rbm.entity.ElementOverlay.Type.SELECT_DISPLAY_METHOD
import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.main.interactor.DisplayFeatureResolver
import com.calravel.pma.feature.main.view.SegmentDetailsActivity
import com.calravel.pma.feature.main.view.SegmentDetailsFragment
import com.calravel.pma.feature.main.view.linkBlockOrEmpty
import com.calravel.pma.feature.main.view.VideoPlayerActivity
import com.calravel.pma.feature.main.view.WebActivity
import com.calravel.pma.feature.main.view.ondemand.OnDemandFragment
import com.calravel.pma.feature.main.view.ondemand.ProgramDetailsActivity
import com.calravel.pma.feature.pbs.mm.ui.PbsMmAssetLaunchHelper
import com.calravel.pma.feature.pbs.mm.ui.ShowActivity
import com.calravel.pra.metrics.MetricsHelper
import com.calravel.pra.metrics.google.OpenSectionItemParams
import com.calravel.pra.metrics.sectionName

import dagger.hilt.EntryPoints

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Date

private const val TAG = "OnSegmentClickHelper"

/**
 * Entry point for a click that carries only short info. Nothing opens if the authentication dialog
 * was shown or the segment is missing from the model cache; a cache miss is only logged. A null
 * analytics station is passed on, so the current audio-service station is used.
 */
fun handleSegmentClick(context: Context, stationLayout: StationLayout, info: SegmentShortInfo) {
    if (checkAuthentication(context, stationLayout)) {
        return
    }

    val app = App.ctx()!!
    val segment = (app.model().getSegment(info) ?: run {
        Log.e(TAG, "Segment cache is invalidated")
        return
    })

    handleSegmentClick(context, stationLayout, segment, null)
}

/**
 * Returns true after showing the dialog, which tells the caller to stop. Only layouts in
 * displayAuthenticated mode need an authorized user; every other mode passes.
 */
private fun checkAuthentication(context: Context, stationLayout: StationLayout): Boolean {
    val isAuthenticated = stationLayout.authenticateMode == StationLayout.AuthenticateMode.displayAuthenticated
    val isUserAuthorized = (context.applicationContext as App).model().isUserAuthorized
    if (isAuthenticated && !isUserAuthorized) {
        AlertDialog.Builder(context)
            .setMessage(R.string.displayAuthenticatedContentMessage)
            .setPositiveButton(android.R.string.ok, null)
            .show()
        return true
    }
    return false
}

/**
 * The order of the checks below decides which destination wins when a segment matches several of
 * them.
 */
fun handleSegmentClick(context: Context, stationLayout: StationLayout, segment: Segment, stationForAnalytics: Station?) {
    // This station feeds only analytics and the details screen. It may still be null when the
    // audio service holds no station.
    val station = stationForAnalytics ?: App.audioService.station
    if (performOverwrittenNavigation(context, stationLayout, segment)) return

    if (showPbsMM(context, stationLayout, segment)) return

    if (showVideo(context, stationLayout, segment)) return

    val headerTitle = stationLayout.headerTitle
    // A placeholder program titled with the layout header is set before handleOnDemandSource. That
    // handler and the later screens branch on segment.program.
    if (segment.program == null) {
        segment.program = Program().apply {
            title = headerTitle
        }
    }

    if (handleOnDemandSource(context, stationLayout, segment)) return

    if (performRegularNavigation(context, stationLayout, segment)) return

    handleDisplayMethod(context, stationLayout, segment, station)
}

/**
 * Only the first select-navigation overlay is used. It returns false when there is no overlay,
 * when the overlay resolves to null, or when the result does not parse as a NavigationUri, so the
 * chain continues.
 */
fun performOverwrittenNavigation(context: Context, stationLayout: StationLayout, segment: Segment): Boolean {
    val selectNavigationOverlay = stationLayout.elementOverlays
        .firstOrNull(ElementOverlay::isTypeSelectNavigation)
    return if (selectNavigationOverlay != null) {
        val navigationUri = selectNavigationOverlay
            .resolve(segment.selectNavigation)
            ?.let(NavigationUri::from)
        if (navigationUri != null) {
            navigateOnSegmentClick(context, navigationUri, stationLayout, segment)
            true
        } else {
            false
        }
    } else {
        false
    }
}

/**
 * Fetches the Hilt entry point of type T from the receiver using its reified class.
 */
inline fun <reified T> Any.getEntryPoint(): T = EntryPoints.get(this, T::class.java)

/**
 * Does nothing unless PBS is configured. A show id takes precedence over an asset id, and empty
 * strings count as absent.
 */
fun showPbsMM(context: Context, stationLayout: StationLayout, segment: Segment): Boolean {
    val dependencies = (context.applicationContext as Application).getEntryPoint<PbsShowOnClickHandlerDependencies>()
    val pbsMmDependency = dependencies.pbsMm()
    if (!pbsMmDependency.isConfigured) {
        return false
    }
    return when {
        segment.pbsMmShowId.isNeitherNullNorEmpty() -> {
            context.startActivity(ShowActivity.starter(segment.pbsMmShowId!!, null))
            true
        }
        segment.pbsMmAssetId.isNeitherNullNorEmpty() -> {
            PbsMmAssetLaunchHelper.open(
                context, segment.pbsMmAssetId!!, PbsMmAssetLaunchHelper.AnalyticData(
                    with(StationLayouts) { stationLayout.nameForAnalytic },
                    "LiveFragment"
                )
            )
            true
        }
        else -> false
    }
}

/**
 * Non-embeddable videos open in the web screen with a plain-text title. Embeddable ones go to the
 * in-app player with the full segment attached.
 */
fun showVideo(context: Context, stationLayout: StationLayout, segment: Segment): Boolean {
    if (!segment.hasVideo()) return false

    if (!segment.youtubeEmbeddable) {
        val uri = Uri.parse(segment.videoUrl)
        // Html.fromHtml followed by toString drops markup, so the title shows as plain text.
        val title = Html.fromHtml(segment.title).toString()
        WebActivity.Arguments(uri, title)
            .launcher().start(context)
        return true
    }

    DisplayFeatureResolver.resolveDisplayFeatures(segment, stationLayout)

    VideoPlayerActivity.Arguments().apply {
        this.segment = segment
        imageUrl = segment.imageUrl
        videoCollection = stationLayout.headerTitle
        videoUrl = segment.videoUrl
        videoTitle = Html.fromHtml(segment.title).toString()
        // The description is kept as HTML-rendered text rather than a String, so the formatting of
        // the link block survives.
        description = Html.fromHtml(segment.segmentDescription + linkBlockOrEmpty(segment))
        videoSubtitle = segment.formatAuthors()
        parentType = "LiveFragment"
        parentName = with(StationLayouts) { stationLayout.nameForAnalytic }
        shareUrl = segment.url
    }.start(context)
    return true
}

/**
 * Branches on program and id. Both null opens the on-demand list through the router. Program only
 * opens details by program id for the last episode, otherwise it preloads the program. Program and
 * id opens the segment details. Id only opens nothing, yet it still returns true, which ends the
 * chain.
 */
fun handleOnDemandSource(context: Context, stationLayout: StationLayout, segment: Segment): Boolean {
    if (segment.onDemandSource == null) return false
    val id = segment.id
    val program = segment.program
    if (program == null && id == null) {
        val app = App.ctx()!!
        app.navigation.router.navigate(OnDemandFragment::class.java)
    } else if (program != null && id == null) {
        if (segment.isRBMOnDemandLastEpisode()) {
            SegmentDetailsActivity.start(context, program.id, stationLayout)
        } else {
            startProgramWithPreload(context, segment)
        }
    } else if (program != null) {
        SegmentDetailsActivity.start(context, segment, stationLayout, null)
    }
    return true
}

/**
 * Shows a progress dialog and loads the program on the IO scheduler, delivering the result on the
 * main thread. The dialog is dismissed on both success and error through doOnTerminate.
 */
fun startProgramWithPreload(context: Context, segment: Segment) {
    val progressDialog = ProgressDialog.show(context, null, "Loading program...")
    Single.fromCallable {
        // Requires segment.program to be non-null.
        val program = segment.program!!
        val programId = program.id
        // try to find program through the cache
        val allRadioFavorites = App.stationsService.getIndividualOnDemandPrograms(App.ctx()!!.model().liveSelectedStation!!.id, false)
        allRadioFavorites.firstOrNull { it.id == programId }
            // if not found through the cache do request
            ?: App.stationsService.getOnDemandProgramSegments(programId, Date(), Date())
            ?: throw IllegalStateException("Program not found")
    }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnTerminate { progressDialog.dismiss() }
        .onErrorReturn {
            // On any failure, including not-found, the segment's own program is retitled with the
            // segment title and grouped by month. It is changed in place, so
            // ProgramDetailsActivity still opens; the error callback is reached only if this
            // fallback throws.
            segment.program!!.apply {
                title = segment.title
                groupingStyle = Program.ProgramGroupingStyle.MONTH
            }
        }
        .subscribe(
            { program -> ProgramDetailsActivity.start(context, program, null) },
            { error -> Log.e(TAG, "Program loading failed", error) }
        )
}

/**
 * Uses the segment's selectNavigation directly, without an overlay. It returns false when the
 * value does not parse.
 */
fun performRegularNavigation(context: Context, stationLayout: StationLayout, segment: Segment): Boolean {
    val navigationUri = NavigationUri.from(segment.selectNavigation)
    if (navigationUri == null) return false
    navigateOnSegmentClick(context, navigationUri, stationLayout, segment)
    return true
}

fun handleDisplayMethod(context: Context, stationLayout: StationLayout, segment: Segment, station: Station?) {
    val displayMethod = resolveDisplayMethod(stationLayout, segment)
    val segmentUrl = segment.url
    when (displayMethod) {
        InBrowserLink -> {
            val navigationRequest = NavigationDatasource.inBrowserLinkNavigation(segmentUrl)
            if (navigationRequest != null) {
                context.performNavigation(navigationRequest)
                // Analytics are sent only when a browser navigation request was built. The station
                // must be non-null on this path.
                sendOpenSectionItemAnalytics(station!!, with(StationLayouts) { stationLayout.nameForAnalytic }, segment)
            }
        }
        // A null display method is treated like news-river or in-app description. Writing the
        // method back before resolving features means the details screen sees the resolved method,
        // not the segment's earlier one.
        InNewsRiverLink, InAppDescription, null -> {
            segment.displayMethod = displayMethod
            DisplayFeatureResolver.resolveDisplayFeatures(segment, stationLayout)
            SegmentDetailsActivity.start(context, segment, stationLayout, station)
        }
        InAppLink -> {
            // When the video URL equals the segment URL, the in-app link is the video itself, so
            // it opens in the video launcher with childSecurity set.
            if (segment.videoUrl != null && segment.videoUrl == segmentUrl) {
                SegmentDetailsFragment.segmentVideoLauncher(segment).also {
                    it.childSecurity = true
                    it.parentType = "LiveFragment"
                    it.parentName = with(StationLayouts) { stationLayout.nameForAnalytic }
                }.start(context)
            } else if (segment.audioUrl.isNeitherNullNorEmpty()) {
                segment.displayMethod = displayMethod
                DisplayFeatureResolver.resolveDisplayFeatures(segment, stationLayout)
                SegmentDetailsActivity.start(context, segment, stationLayout, station)
            } else {
                segment.displayMethod = displayMethod
                DisplayFeatureResolver.resolveDisplayFeatures(segment, stationLayout)
                startInAppLinkInWebActivity(context, segment, station!!, stationLayout.sectionName())
            }
            Unit
        }
    }
}

/**
 * For example, with no force-override and a segment set to InAppLink, the result stays InAppLink.
 * If the segment has no method, the overlay value is parsed instead. If forceOverride holds and
 * the overlay value does not parse, valueOfOrNull yields null and the segment's own method is
 * returned.
 */
fun resolveDisplayMethod(sl: StationLayout, segment: Segment): DisplayMethod? {
    var displayMethod: DisplayMethod? = null
    sl.elementOverlays
        .firstOrNull { it.type == SELECT_DISPLAY_METHOD }
        ?.let { displayMethodOverlay ->
            // override with the overlay value if forced or not set on the segment
            displayMethod = segment.displayMethod
            if (displayMethodOverlay.forceOverride || displayMethod == null) {
                displayMethod = displayMethodOverlay.value.let(DisplayMethod::valueOfOrNull)
            }
        }
    return displayMethod ?: segment.displayMethod
}

/**
 * The hide-player flag both drops the audio URL and hides the player. The screen name is
 * overridden to "Home View", and analytics are sent after the launch.
 */
fun startInAppLinkInWebActivity(context: Context, segment: Segment, station: Station, layoutName: String) {
    val isHidePlayer = segment.isHidePlayer
    WebActivity.Arguments(
        uri = Uri.parse(segment.url),
        title = segment.title,
        audioUrl = if (isHidePlayer) null else segment.audioUrl,
        showPlayer = !isHidePlayer,
        segment = segment
    ).launcher()
        .putExtra(MetricsHelper.EXTRA_OVERRIDE_SCREEN_NAME, "Home View")
        .start(context)
    sendOpenSectionItemAnalytics(station, layoutName, segment)
}

/**
 * Sends an open-section-item event with the station id as a string, the station name, the layout
 * name and the segment title. The last two parameters are always null.
 */
fun sendOpenSectionItemAnalytics(station: Station, layoutName: String, segment: Segment) {
    App.ctx()!!.metrics().analytics().openSectionItem(
        OpenSectionItemParams(
            station.id.toString(),
            station.name,
            layoutName,
            segment.title,
            null, null
        )
    )
}
