/*
 * Counts the share options that a segment's menu would offer, using a ShareDialogHelper built for
 * the segment from the application context.
 */
package com.calravel.pma.feature.main.interactor

import android.content.Context

import com.calravel.pma.common.arch.UseCase
import com.calravel.pma.common.rbm.entity.DisplayFeature
import com.calravel.pma.common.rbm.entity.DisplayMethod
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.feature.share.view.ShareDialogHelper

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class CountSegmentShareMenuOptions @Inject constructor(
    @ApplicationContext private val context: Context,
) : UseCase<Segment, Int> {

    /**
     * The helper is created before the check runs, even when the count turns out to be 0.
     */
    override operator fun invoke(segment: Segment): Int =
        isShareMenuAvailableUseCase(segment, ShareDialogHelper(context, segment))


    /**
     * Returns 0 when the display method is InNewsRiverLink or the segment hides share controls;
     * otherwise it returns the number of share items.
     */
    private fun isShareMenuAvailableUseCase(segment: Segment, shareDialogHelper: ShareDialogHelper): Int =
        if (segment.displayMethod != DisplayMethod.InNewsRiverLink
                && !segment.displayFeatures.contains(DisplayFeature.HideShareControls)) {
            shareDialogHelper.shareItems.size
        } else {
            0
        }
}
