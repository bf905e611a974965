/*
 * Turns the callback-based Activity Result API into a suspending call. register binds a launcher
 * to an activity and observes its lifecycle. launch starts the contract on the main dispatcher and
 * suspends on the channel until callback passes the result through. register must run before
 * launch.
 */
package com.calravel.pma.feature.pbs.auth.data

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.withContext

internal class SuspendableIntentLauncher<I : Any, out O : Any>(
    private val resultContract: ActivityResultContract<I?, O?>,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) : DefaultLifecycleObserver {

    private var launcher: ActivityResultLauncher<I?>? = null
    /**
     * Default capacity is zero, so a result is handed over only while launch is waiting in
     * receive.
     */
    private val channel = Channel<O?>()

    fun register(activity: AppCompatActivity) {
        // Drops the registration from any earlier activity before binding the new one.
        launcher?.unregister()
        launcher = activity.registerForActivityResult(resultContract, ::callback)
        activity.lifecycle.addObserver(this)
    }

    // Hands the activity result over to the coroutine waiting in launch()
    private fun callback(result: O?) {
        // A send that finds no waiting receiver fails, and the result is dropped.
        channel.trySend(result).onFailure { }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        launcher = null
    }

    suspend fun launch(
        input: I?,
        activityOptions: ActivityOptionsCompat? = null
    ): O? = withContext(mainDispatcher) {
        // Throws if register has not been called, or if the activity has been destroyed since.
        launcher!!.launch(input, activityOptions)
        return@withContext channel.receive()
    }
}
