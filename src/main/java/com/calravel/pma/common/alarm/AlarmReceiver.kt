/*
 * Bridges system broadcasts back into AlarmManagerContext.
 */
package com.calravel.pma.common.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the alarm:// operations built by [AlarmManagerContext] and posts each as a signal to
 * the manager of its target.
 */
class AlarmReceiver : BroadcastReceiver() {

    /**
     * An intent with no data URI is ignored; any other is passed to the shared
     * AlarmManagerContext.
     */
    override fun onReceive(context: Context, intent: Intent) {
        AlarmManagerContext.getSharedInstance(context).postReceivedSignal(intent.data ?: return)
    }
}
