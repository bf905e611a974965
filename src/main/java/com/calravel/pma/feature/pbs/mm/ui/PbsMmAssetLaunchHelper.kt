/*
 * Loads one video asset by id and opens either the video player or a backup screen for it. open
 * shows a progress dialog, gets the API from a Hilt entry point on the hosting activity, fetches
 * the asset on the IO dispatcher and maps it to a ViewInfo, then continues on the main thread. The
 * shared progress field makes open ignore further calls while its dialog is still showing.
 */
package com.calravel.pma.feature.pbs.mm.ui

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import com.calravel.App
import com.calravel.R
import com.calravel.commons.android.app.Ctx
import com.calravel.commons.extension.android.content.res.Res
import com.calravel.pma.common.pbsmmapi.api.PbsMmApi
import com.calravel.pma.feature.main.view.VideoPlayerActivity
import com.calravel.pma.feature.pbs.mm.presenters.ShowInteractor
import com.calravel.pma.feature.pbs.mm.presenters.dto.ViewInfo
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object PbsMmAssetLaunchHelper {

    //region Methods definitions
    fun open(context: Context, assetId: String, analyticData: AnalyticData) {
        // This stops repeated taps from starting parallel loads while a dialog is visible.
        if (progress?.isShowing == true) return
        val dialog = ProgressDialog.show(context, null, Res.str(R.string.progress_message))
        progress = dialog
        // Context must resolve to an activity whose Hilt component has this entry point installed.
        val api = EntryPoints.get(Ctx.activity(context), PbsMmGatewayEntryPoint::class.java).pbsMm()
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = loadDataFromNetwork(api, assetId)
                // The result is dropped if the activity is finishing or destroyed, but failures
                // still show a toast.
                if (!isActivityGone(context)) onRequestSuccess(context, result, analyticData)
            } catch (requestException: Exception) {
                onRequestFailure(context, requestException)
            } finally {
                // The field is cleared only if it still holds this dialog. A newer dialog,
                // possible once this one stopped showing, is kept.
                if (!isActivityGone(context)) dialog.dismiss()
                if (progress === dialog) progress = null
            }
        }
    }

    /**
     * Only the request runs on IO. A null mapping result is raised through error and reaches the
     * catch block in open.
     */
    private suspend fun loadDataFromNetwork(pbsMm: PbsMmApi, mAssetId: String): ViewInfo {
        return withContext(Dispatchers.IO) { pbsMm.getAsset(mAssetId) }
            .run { ShowInteractor.createVideoViewInfo(response = this) }
            ?: error("Can't find load video info")
    }

    /**
     * This returns false when no activity is found for the context.
     */
    private fun isActivityGone(context: Context): Boolean =
        Ctx.activity(context)?.let { it.isFinishing || it.isDestroyed } ?: false

    private fun onRequestFailure(ctx: Context, requestException: Throwable) {
        App.toast(ctx.getString(R.string.pbs__mm_asset_launch_helper_error_loading_video))
    }

    private fun onRequestSuccess(ctx: Context, info: ViewInfo, analyticData: AnalyticData) {
        val model = App.ctx().model()
        // The kids flag is checked before either screen is started.
        model.childSecurity.check(info.isForKids)
        // The player is used only when video holds its right value. A left value, or a null video,
        // sends the left value to the backup screen.
        if (info.video?.isRight == true) {
            val adParams = buildAdParams(analyticData, info)
            VideoPlayerActivity.Arguments().apply {
                imageUrl = info.image
                description = info.description
                videoUrl = info.video?.right?.url
                videoUrlForCast = info.video?.right?.urlForCast
                videoTitle = info.title
                videoSubtitle = info.subtitle
                videoCollection = info.showTitle
                shareUrl = info.webPage
                parentName = analyticData.parentName
                parentType = analyticData.parentType
                adTagUri = info.adTagUrl
            }.apply {
                // The ad metadata goes into the same Arguments instance before
                // startWithPassportCheck uses info.passport.
                metadata = adParams
            }
                .startWithPassportCheck(ctx, info.passport)
        } else {
            PbsVideoBackupActivity.start(ctx, info.video?.left)
        }
    }
    //endregion

    //region Nested entities declaration
    data class AnalyticData(
        val parentName: String?,
        val parentType: String?
    )

    data class OpenVideoResult(
        val forKids: Boolean,
        val videoInfo: ViewInfo?
    )
    //endregion

    //region Private methods definitions
    /**
     * Ad and PBS asset metadata passed to the video player.
     * The ad layout is only set when opened from the live screen.
     */
    private fun buildAdParams(analyticData: AnalyticData, viewInfo: ViewInfo): Map<String, String?> {
        /**
         * For example, parentType "LiveFragment" with parentName "News" gives ad layout "News".
         * Any other parentType gives null.
         */
        val sectionName: String? =
                if ("LiveFragment" == analyticData.parentType) analyticData.parentName
                else null
        /**
         * The ad index is always null here. The asset and show values are copied straight from
         * viewInfo.
         */
        return mapOf(
                "METADATA_KEY_AD_INDEX" to null,
                "METADATA_KEY_AD_LAYOUT" to sectionName,
                "METADATA_KEY_PBS_ASSET_SLUG" to viewInfo.slug,
                "METADATA_KEY_PBS_ASSET_TITLE" to viewInfo.title,
                "METADATA_KEY_PBS_SHOW_SLUG" to viewInfo.showSlug,
                "METADATA_KEY_PBS_SHOW_TITLE" to viewInfo.showTitle
        )
    }
    //endregion

    //region Private properties definitions
    private const val TAG = "PbsMmAssetLaunchHelper"

    /**
     * This holds the dialog of the load in progress and is reset in open's finally block.
     */
    private var progress: Dialog? = null
    //endregion

    //region Private entities declaration
    @EntryPoint
    @InstallIn(ActivityComponent::class)
    internal interface PbsMmGatewayEntryPoint {
        /**
         * This provides the API instance used for getAsset.
         */
        fun pbsMm(): PbsMmApi
    }
    //endregion
}
