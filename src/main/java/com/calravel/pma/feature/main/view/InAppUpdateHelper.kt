/*
 * Checks Google Play for an app update and runs a flexible update from the given activity. The
 * entry point registers a result launcher, then collects the Play update flow in the activity's
 * lifecycle scope. An available update that is not already downloading or installing is started
 * through that launcher, and a downloaded one is installed. Other results are only logged, as are
 * flow errors and how the update screen ended.
 */
package com.calravel.pma.feature.main.view

import android.app.Activity
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.ktx.AppUpdateResult
import com.google.android.play.core.ktx.requestUpdateFlow
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

object InAppUpdateHelper {
    private const val TAG = "InAppUpdateHelper"

    // Reading the flag returns its current value and resets it
    private var wasRunAlready = false
        get() {
            // Copying before clearing means a read of true returns true once and the next read
            // returns false; the check in checkForUpdateAvailability clears the flag this way.
            val cache = field
            field = false
            return cache
        }

    fun checkForUpdateAvailability(activity: AppCompatActivity) {
        if (wasRunAlready) {
            return
        }

        // AndroidX allows registerForActivityResult only before the activity is STARTED, so this
        // method must be called early, such as from onCreate.
        val updateResultLauncher =
            activity.registerForActivityResult(
                ActivityResultContracts.StartIntentSenderForResult()
            ) { result ->
                when (result.resultCode) {
                    Activity.RESULT_OK -> {
                        // Okay
                        log("Update Successful")
                    }

                    Activity.RESULT_CANCELED -> {
                        // User cancelled
                        log("Update cancelled")
                    }

                    ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> {
                        // Update failed
                        log("Update Failed")
                    }

                    else -> {
                        log("Unknown result")
                    }
                }
            }

        val appUpdateManager = AppUpdateManagerFactory.create(activity)
        // The collection stops when the activity is destroyed, and collectLatest cancels handling
        // of an older result once a newer one arrives.
        activity.lifecycleScope.launch {
            appUpdateManager.requestUpdateFlow()
                .catch { throwable ->
                    recover(throwable)
                }
                .collectLatest { result ->
                    log(getLogMessage(result))
                    when (result) {
                        is AppUpdateResult.Available -> {
                            val installStatus = result.updateInfo.installStatus()
                            when (installStatus) {
                                // A download or install already under way needs no new request, so
                                // only other statuses start a flexible update.
                                InstallStatus.DOWNLOADING, InstallStatus.INSTALLING -> {
                                    // Do nothing
                                }
                                else -> {
                                    // Crashlytics failures, such as Firebase not being set up, are
                                    // swallowed so the update still starts.
                                    runCatching {
                                        FirebaseCrashlytics.getInstance()
                                            .log("Install Status: $installStatus")
                                    }
                                    result.startFlexibleUpdate(updateResultLauncher)
                                }
                            }
                        }
                        is AppUpdateResult.InProgress -> {
                            // Do nothing
                        }
                        is AppUpdateResult.Downloaded -> result.completeUpdate()
                        is AppUpdateResult.NotAvailable -> {
                            // Do nothing
                        }
                    }
                }
        }
    }

    /**
     * Emitting NotAvailable after logging lets the collector treat a failed check as no update
     * instead of ending with an exception.
     */
    private suspend fun FlowCollector<AppUpdateResult>.recover(throwable: Throwable) {
        log(throwable)
        emit(AppUpdateResult.NotAvailable)
    }

    /**
     * There is no else branch because the when covers all four AppUpdateResult subtypes, so a new
     * subtype must be handled here for this to compile.
     */
    private fun getLogMessage(updateResult: AppUpdateResult): String {
        return when (updateResult) {
            is AppUpdateResult.NotAvailable -> "Update not available"
            is AppUpdateResult.InProgress -> "Update in progress: ${updateResult.getDebugInfo()}"
            is AppUpdateResult.Downloaded -> "Update downloaded"
            is AppUpdateResult.Available -> "Update available"
        }
    }

    private fun AppUpdateResult.InProgress.getDebugInfo(): String {
        val installState = installState
        val installDebugInfo = "status: ${installState.installStatus()}, " +
                "downloaded: ${installState.bytesDownloaded()}, " +
                "total: ${installState.totalBytesToDownload()}"
        return installDebugInfo
    }

    /**
     * Read once when the object initializes, so raising the tag's log level later takes effect
     * only after a process restart.
     */
    private val loggable = Log.isLoggable(TAG, Log.DEBUG)

    private fun log(message: Any?) {
        if (loggable) {
            Log.d(TAG, message.toString())
        }
    }
}
