/*
 * Turns a control message into at most one navigation request and performs it on the given
 * context. The message's controls are tried first. An in-app link to messageLink with the title is
 * used only when the controls give no request. Within the controls, a display method wins over a
 * navigation key, and a playLive media control starts the live stream on the main thread as a side
 * effect.
 */
package com.calravel.pma.core.navigation

import android.content.Context
import com.calravel.pma.common.rbm.entity.DisplayMethod
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.feature.main.view.SegmentDetailsActivity
import com.calravel.pma.feature.messagerecording.view.MessageRecordingFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ControlMessageHandler {
    internal fun handle(context: Context, data: ControlMessage) {
        val nav = createNavRequest(context, data)
        if (nav != null) context.performNavigation(nav)
    }

    /**
     * Example: controls with neither a display method nor a navigation key, plus a messageLink,
     * yield the in-app link request. If neither is present, the result is null and handle does
     * nothing.
     */
    internal fun createNavRequest(context: Context, data: ControlMessage): NavigationRequest? {
        data.controls?.let { ctrls ->
            handleControls(ctrls, data, context)?.let { return it }
        }

        data.messageLink?.let { messageLink ->
            return NavigationDatasource.inAppLinkNavigation(messageLink, data.title)
        }

        return null
    }

    private fun handleControls(controls: ControlMessage.Controls, data: ControlMessage, context: Context): NavigationRequest? {
        controls.selectDisplayMethod?.let { dm -> dispatchDisplayMethod(dm, data)?.let { return it } }

        val nr = controls.selectNavigation?.let { dispatchSelectNavigation(context, it, data) }

        // This is reached only if the display method branch did not return. A message with both a
        // working display method and playLive therefore starts no playback. The launch is not
        // awaited and happens whether or not nr is null.
        if (controls.mediaControl == "playLive") GlobalScope.launch(Dispatchers.Main) { playLiveStream(context) }

        return nr
    }

    private fun dispatchDisplayMethod(dm: DisplayMethod, data: ControlMessage): NavigationRequest? {
        return when (dm) {
            DisplayMethod.InBrowserLink -> NavigationDatasource.inBrowserLinkNavigation(getUrl(data))
            DisplayMethod.InAppLink -> NavigationDatasource.inAppLinkNavigation(getUrl(data), data.title)
            // The description and news-river methods both open SegmentDetailsActivity with a
            // Segment built from the message. The link methods go straight to messageLink.
            DisplayMethod.InAppDescription -> segmentScreenNavigation(dm, data)
            DisplayMethod.InNewsRiverLink -> segmentScreenNavigation(dm, data)
        }
    }

    private fun getUrl(message: ControlMessage) = message.messageLink

    private fun segmentScreenNavigation(
        dm: DisplayMethod,
        msg: ControlMessage
    ): NavigationRequest {
        val segment = Segment().apply {
            title = msg.title ?: ""
            displayStyle = msg.controls?.displayStyle
            // A missing title becomes an empty string and missing display features become an empty
            // set, so these fields never hold null.
            displayFeatures = msg.controls?.displayFeature?.toSet() ?:  emptySet()
            displayMethod = dm
            url = getUrl(msg)
        }
        return NavigationRequests.intent(SegmentDetailsActivity.Arguments(segment).toIntent())
    }

    private fun dispatchSelectNavigation(context: Context, key: String, data: ControlMessage): NavigationRequest? {
        // The lambda builds MessageRecordingFragment arguments carrying the message body as
        // question, and passes them to NavigationUri along with the key.
        return NavigationUri(key).toNavigationRequest(context) {
            MessageRecordingFragment.Arguments().apply { question = data.body }
        }
    }
}
