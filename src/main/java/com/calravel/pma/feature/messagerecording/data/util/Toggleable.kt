/*
 * Base for a worker that switches on and off and reports its state as a Boolean stream. toggle
 * picks turnOn or turnOff from isOn, and setupOffTimer attaches a TimerOnToggle that turns the
 * worker off after millis of being on.
 */
package com.calravel.pma.feature.messagerecording.data.util

import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable

abstract class Toggleable {
    companion object {
        @JvmStatic
        fun setupOffTimer(toggleable: Toggleable, millis: Long) {
            TimerOnToggle(toggleable.updates())
                .schedule(millis) { toggleable.turnOff() }
        }
    }

    val isOff: Boolean
        get() = !isOn

    abstract val isOn: Boolean

    abstract fun updates(): Observable<Boolean>

    fun toggle() {
        if (isOn) {
            turnOff()
        } else {
            turnOn()
        }
    }

    /**
     * toggle discards whatever this returns.
     */
    abstract fun turnOn(): Maybe<*>

    abstract fun turnOff()
}
