/*
 * Opens the share dialog for the audio service's current segment on the given activity; with no
 * segment it does nothing. It returns null in both cases and holds no state, so its one singleton
 * instance serves every request.
 */
package com.calravel.pma.feature.share.view

import androidx.fragment.app.FragmentActivity
import com.calravel.App
import com.calravel.pma.core.navigation.NavigationHandler
import com.calravel.pma.core.navigation.NavigationRequest
import com.calravel.pma.feature.share.presenter.ShareVideoNavigationRequest
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ShareVideoNavigationHandler @Inject constructor() :
    NavigationHandler<ShareVideoNavigationRequest> {

    override fun handle(
        activity: FragmentActivity,
        request: ShareVideoNavigationRequest
    ): NavigationRequest? {
        val segment = App.audioService.segment ?: return null
        ShareDialogHelper(activity, segment).showShareDialog()
        return null
    }
}
