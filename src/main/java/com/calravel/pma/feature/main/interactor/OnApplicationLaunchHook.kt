/*
 * Runs an account-deletion status check in a coroutine on the main dispatcher and reports the
 * outcome through exactly one of three callbacks.
 */
package com.calravel.pma.feature.main.interactor

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class OnApplicationLaunchHook @Inject constructor(
    private val accountCheckDeletionStillProcessing: AccountCheckDeletionStillProcessingUseCase,
) {
    private val scope = CoroutineScope(Job() + Dispatchers.Main)

    operator fun invoke(onDeletionProcessing: Runnable, onDeletionDone: Runnable, onNoDeletion: Runnable) {
        scope.launch {
            // A null result goes to onNoDeletion, true goes to onDeletionProcessing and false goes
            // to onDeletionDone, so only one callback runs per call.
            accountCheckDeletionStillProcessing()?.let { result ->
                if (result) {
                    onDeletionProcessing()
                } else {
                    onDeletionDone()
                }
            } ?: run {
                onNoDeletion()
            }
        }
    }
}

// Lets a Runnable be called like a function.
internal operator fun Runnable.invoke() = run()
