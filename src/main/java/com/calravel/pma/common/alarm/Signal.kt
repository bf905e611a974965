/*
 * A mutable alarm message made of a target name and string parameters. It can be bound to an
 * AlarmManager, and its schedule and cancel calls go through that manager.
 */
package com.calravel.pma.common.alarm

import java.time.Instant

class Signal(@JvmField val target: String) {

    private var alarmManager: AlarmManager? = null

    @JvmField
    val payload: MutableMap<String, String> = mutableMapOf()

    /**
     * A null value removes the key, so an absent parameter and a null one are the same.
     */
    fun putParam(key: String, value: String?): Signal = apply {
        if (value != null) {
            payload.put(key, value)
        } else {
            payload.remove(key)
        }
    }

    fun getParam(key: String): String? = payload[key]

    /**
     * Throws IllegalStateException if no manager was bound through createSignal or signals().
     */
    fun schedule(time: Instant): Signal = apply {
        checkNotNull(alarmManager).schedule(this, time)
    }

    fun cancel(): Signal = apply {
        checkNotNull(alarmManager).cancel(this)
    }

    /**
     * The bound manager is ignored, so a received signal equals the one that was scheduled.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is Signal
                && target == other.target
                && payload == other.payload
    }

    override fun hashCode(): Int = target.hashCode() * 31 + payload.hashCode()

    internal fun setAlarmManager(alarmManager: AlarmManager): Signal = apply {
        this.alarmManager = alarmManager
    }

    override fun toString() = "Signal(target='$target', payload=$payload, alarmManager=$alarmManager)"
}
