/*
 * Shares the audio service's current station, with its current segment, through the generic share
 * method; with no station it does nothing. It returns null in both cases and holds no state, so
 * its one singleton instance serves every request.
 */
package com.calravel.pma.feature.share.view

import androidx.fragment.app.FragmentActivity
import com.calravel.App
import com.calravel.pma.core.navigation.NavigationHandler
import com.calravel.pma.core.navigation.NavigationRequest
import com.calravel.pma.feature.share.presenter.ShareLiveNavigationRequest
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ShareLiveNavigationHandler @Inject constructor() :
    NavigationHandler<ShareLiveNavigationRequest> {

    override fun handle(
        activity: FragmentActivity,
        request: ShareLiveNavigationRequest
    ): NavigationRequest? {
        val station = App.audioService.station ?: return null
        ShareMethods.GENERIC.shareFromPlayer(activity, station, App.audioService.segment)
        return null
    }
}
