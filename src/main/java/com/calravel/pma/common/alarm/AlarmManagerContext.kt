/*
 * Connects Android's alarm service to signals inside the app through one shared instance per
 * process. Each target gets an AlarmManager. A signal becomes a broadcast PendingIntent whose data
 * URI carries its target and payload. When a received URI is posted back, it is parsed into a
 * Signal and pushed through one PublishSubject, which each manager filters by target. Scheduling
 * uses an alarm clock whose show intent is the app's launch activity.
 */
package com.calravel.pma.common.alarm

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.AlarmManagerCompat
import androidx.core.content.ContextCompat

import com.calravel.commons.extension.android.app.PendingIntents
import com.calravel.pma.common.android.getLaunchActivityPendingIntent

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.subjects.PublishSubject

import java.time.Instant

class AlarmManagerContext private constructor(private val app: Application) {

    companion object {
        const val ALARM_URI_SCHEME = "alarm"

        private const val TAG = "AlarmManagerContext"

        private var instance: AlarmManagerContext? = null

        /**
         * The first call creates and caches the instance, and later calls ignore their context
         * argument.
         */
        @JvmStatic
        fun getSharedInstance(context: Context): AlarmManagerContext =
            instance ?: AlarmManagerContext(context.applicationContext as Application).also { instance = it }
    }

    private val alarmManager: android.app.AlarmManager =
        ContextCompat.getSystemService(app, android.app.AlarmManager::class.java)
            ?: error("AlarmManager is not available")

    /**
     * A PublishSubject delivers only what is posted after subscription, so a signal posted while
     * no subscriber watches its target is lost.
     */
    private val eventBus: PublishSubject<Signal> = PublishSubject.create()

    fun createManager(target: String): AlarmManager = AlarmManager(
        amContext = this,
        target = target,
        signals = eventBus.toFlowable(BackpressureStrategy.BUFFER).filter { it.target == target },
    )

    internal fun schedule(signal: Signal, instant: Instant) {
        // Without a launch activity there is no show intent, and the call returns without
        // scheduling anything.
        val launchActivityPendingIntent = app.getLaunchActivityPendingIntent() ?: return
        AlarmManagerCompat.setAlarmClock(
            alarmManager,
            instant.toEpochMilli(),
            launchActivityPendingIntent,
            createOperation(signal)
        )
    }

    internal fun cancel(signal: Signal) {
        alarmManager.cancel(createOperation(signal))
    }

    /**
     * Equal signals give the same data URI, so cancel builds a PendingIntent that matches the one
     * schedule registered.
     */
    internal fun createOperation(signal: Signal): PendingIntent {
        val data = toUri(signal)
        val intent = Intent(app, AlarmReceiver::class.java).setData(data)
        return PendingIntents.getBroadcast(app, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    internal fun postReceivedSignal(data: Uri) {
        eventBus.onNext(fromUri(data))
    }

    internal fun fromUri(uri: Uri): Signal = with(uri) {
        require(scheme.equals(ALARM_URI_SCHEME, true)) { "scheme should be:$ALARM_URI_SCHEME" }
        require(app.packageName == authority) { "authority should be app package id" }
        require(pathSegments.isNotEmpty()) { "wrong path structure" }
        // With two path segments the target is the second one, otherwise the first
        val targetName = pathSegments[if (pathSegments.size == 2) 1 else 0]
        require(targetName.isNotEmpty()) { "target identifier name is empty" }
        Signal(targetName).also { signal ->
            queryParameterNames.forEach { name ->
                signal.putParam(name, getQueryParameter(name))
            }
        }
    }

    internal fun toUri(signal: Signal): Uri = Uri.Builder()
        .scheme(ALARM_URI_SCHEME)
        .authority(app.packageName)
        .appendPath(signal.target)
        .apply {
            signal.payload.forEach { (name, value) -> appendQueryParameter(name, value) }
        }.build()
}
