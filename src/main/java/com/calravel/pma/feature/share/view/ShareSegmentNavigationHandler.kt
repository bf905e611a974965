/*
 * Handles a ShareSegmentNavigationRequest by building a ShareDialogHelper from the request's
 * segment, link and message, then either running one share item directly or showing the full share
 * dialog.
 */
package com.calravel.pma.feature.share.view

import androidx.fragment.app.FragmentActivity
import com.calravel.pma.core.navigation.NavigationHandler
import com.calravel.pma.core.navigation.NavigationRequest
import com.calravel.pma.feature.share.presenter.ShareSegmentNavigationRequest
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ShareSegmentNavigationHandler @Inject constructor() :
    NavigationHandler<ShareSegmentNavigationRequest> {

    override fun handle(
        activity: FragmentActivity,
        request: ShareSegmentNavigationRequest
    ): NavigationRequest? {
        val shareDialog = ShareDialogHelper(
            activity,
            request.segment,
            request.linkToContent,
            request.message,
        )
        val shareItemIndex = request.shareItemIndex
        // When an index is given, the dialog is skipped and that item runs at once; otherwise the
        // user picks an item from the dialog.
        if (shareItemIndex != null) {
            shareDialog.clickOn(shareItemIndex)
        } else {
            shareDialog.showShareDialog()
        }
        // Returns null, so no follow-up navigation request is produced.
        return null
    }
}
