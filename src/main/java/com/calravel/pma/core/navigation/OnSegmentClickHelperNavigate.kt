/*
 * Turns a NavigationUri into a NavigationRequest chosen by its first path segment and hands it to
 * the application's router. navigateOnSegmentClick and navigate both go through
 * toNavigationRequest, and a null result means nothing is dispatched. Most destinations become
 * fragment requests with optional argument bundles, while a few build explicit activity intents.
 * Unknown destinations are reported through GoogleServices instead of being thrown.
 */
package com.calravel.pma.core.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.calravel.App
import com.calravel.fragments.BookmarksFragment
import com.calravel.messaging.GoogleServices
import com.calravel.news.NewsFragment
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.alarm.view.AlarmFragment
import com.calravel.pma.feature.allegsw.membership.view.AllegswMembershipLoginActivity
import com.calravel.pma.feature.helpandsupport.view.HelpAndSupportFragment
import com.calravel.pma.feature.login.ui.LoginFragment
import com.calravel.pma.feature.main.ui.EditStationsFragment
import com.calravel.pma.feature.main.view.StreamPickerAdapter
import com.calravel.pma.feature.main.view.live.LiveFragment
import com.calravel.pma.feature.main.view.ondemand.OnDemandFragment
import com.calravel.pma.feature.messagerecording.view.MessageRecordingFragment
import com.calravel.pma.feature.pbs.mm.ui.ShowActivity
import com.calravel.pma.feature.pbs.passport.LoginActivity
import com.calravel.pma.feature.search.SearchFragment

/**
 * The message-recording arguments are built lazily from the station layout and segment, so they
 * are computed only when the URI resolves to messagerecording or voicerecording.
 */
fun navigateOnSegmentClick(
    context: Context,
    dst: NavigationUri,
    stationLayout: StationLayout,
    segment: Segment,
) =
    navigate(context, dst) { messageRecordingArguments(stationLayout, segment) }

fun navigate(
    context: Context,
    dst: NavigationUri,
    onMessageRecordingArgsProvider: (() -> MessageRecordingFragment.Arguments)? = null,
) {
    // A null request, from a ~noop fragment, an unknown destination or a PBS show without an id,
    // never reaches the router.
    dst.toNavigationRequest(context, onMessageRecordingArgsProvider)?.let { request ->
        context.performNavigation(request)
    }
}

/**
 * Hands the request to the application's router, which carries it out once a navigator is
 * attached.
 */
fun Context.performNavigation(request: NavigationRequest) =
    (applicationContext as App).navigation.router.navigate(request)

/**
 * Returns null if Uri is wrong or null if requested to be ignored
 */
fun NavigationUri.toNavigationRequest(
    context: Context,
    onMessageRecordingArgsProvider: (() -> MessageRecordingFragment.Arguments)? = null,
): NavigationRequest? {
    // A fragment beginning with ~noop suppresses navigation and, unlike an unknown destination,
    // produces no crash report.
    if (fragment?.startsWith("~noop") == true) {
        Log.d(TAG, "toNavigationRequest() called on $this - NO OP")
        return null
    }
    // A URI with no first segment matches the empty null branch and falls through to the report
    // below, giving the message Navigation destination (null) is unknown.
    when (segment(0)) {
        null -> {}
        "bookmark" -> {
            return navigationRequest<BookmarksFragment>()
        }
        "stations" -> return navigationRequest<EditStationsFragment>()
        "live" -> return navigationRequest<LiveFragment>(
            segmentAsInt(1)?.let { stationId -> bundleOf("stationId" to stationId) }
        )
        "ondemand" -> return segmentAsInt(1)?.let {
            // For ondemand/5 the OnDemandFragment gets stationId 5; without an integer second
            // segment the request is derived from the selected live station instead.
            navigationRequest<OnDemandFragment>(bundleOf("stationId" to it))
        } ?: createOnDemandNavigationRequest(context)
        "sleeptimer" -> return navigationRequest<AlarmFragment>()
        "alarmsleep" -> return navigationRequest<AlarmFragment>()
        "donation" -> return NavigationDatasource.createDonationNavigation()
        "authorizedlogin" -> return navigationRequest<LoginFragment>()
        "allegianceauthorizedlogin" -> return NavigationRequests.intent(
            Intent(
                context, AllegswMembershipLoginActivity::class.java
            )
        )
        "helpandsupport" -> return navigationRequest<HelpAndSupportFragment>()
        "search" -> return navigationRequest<SearchFragment>()
        "news" -> return navigationRequest<NewsFragment>()
        "pbsmmshowid" -> return segment(1)?.let { showId ->
            NavigationRequests.intent(ShowActivity.starter(showId))
        } ?: run {
            // Returning here skips the crash report below, so a missing show id is only logged.
            Log.w(TAG, "Can't display PBS show without id")
            null
        }
        "pbspassportlogin" -> return NavigationRequests.intent(
            Intent(context, LoginActivity::class.java)
        )
        in listOf("messagerecording", "voicerecording") -> {
            // Without a provider, the fragment opens with no argument bundle.
            return onMessageRecordingArgsProvider?.invoke()
                ?.let { arguments -> navigationRequest<MessageRecordingFragment>(arguments.bundle) }
                ?: navigationRequest<MessageRecordingFragment>()
        }
    }
    // For segment foo, the reported message reads Navigation destination ("foo") is unknown.
    val destination = segment(0)?.let { "\"$it\"" }
    val msg = "Navigation destination ($destination) is unknown"
    GoogleServices.reportCrash(IllegalStateException(msg))
    return null
}

inline fun <reified T: Fragment> navigationRequest(args: Bundle? = null): NavigationRequest =
    T::class.java.let { NavigationRequests.fragment(it, args) }

/**
 * Wraps an explicit Intent for activity T; it takes a context where the fragment overload takes a
 * bundle.
 */
inline fun <reified T: Activity> navigationRequest(context: Context): NavigationRequest =
    T::class.java.let {
        NavigationRequests.intent(Intent(context, it))
    }

private fun messageRecordingArguments(
    stationLayout: StationLayout, segment: Segment
): MessageRecordingFragment.Arguments =
    MessageRecordingFragment.Arguments().apply {
        // Receiver email stays null unless the segment has exactly one author and that author is a
        // valid email.
        title = stationLayout.headerTitle
        question = segment.title
        receiverEmail = segment.getReceiverEmailFromAuthor()
    }

private fun createOnDemandNavigationRequest(context: Context): NavigationRequest {
    // Both !! assertions throw if the App instance or its selected live station is null, so this
    // path needs a live station to be chosen first.
    val app = App.ctx()!!
    val liveSelectedStation = app.model().liveSelectedStation!!
    val isStationOnDemand =
        StreamPickerAdapter.getOnDemandInstance().getStationIndexById(liveSelectedStation.id) != -1
    val navigationRequest = navigationRequest<OnDemandFragment>()
    // If the selected station appears in the on-demand list (index not -1), OnDemandFragment opens
    // without arguments; otherwise the first on-demand app menu item's request is used, or the
    // plain request when there is no such item.
    return if (isStationOnDemand) navigationRequest
    else {
        searchForFirstOnDemandNavMenuItem(context)?.navigationRequest ?: navigationRequest
    }
}

/**
 * Returns null when no menu item passes isItemOnDemand.
 */
private fun searchForFirstOnDemandNavMenuItem(context: Context) =
    NavigationDatasource.forAppMenu(context).menuItems.find { NavigationDatasource.isItemOnDemand(it) }

private const val TAG = "OnSegmentClickHelperNav"
