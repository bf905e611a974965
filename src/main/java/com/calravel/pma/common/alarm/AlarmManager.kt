/*
 * Gives one alarm target its own handle: signals it creates or receives are bound back to it,
 * while scheduling and cancelling go to the shared AlarmManagerContext.
 */
package com.calravel.pma.common.alarm

import io.reactivex.rxjava3.core.Flowable

import java.time.Instant

class AlarmManager internal constructor(
    private val amContext: AlarmManagerContext,
    private val target: String,
    private val signals: Flowable<Signal>,
) : SystemAlarmManager<Signal> {

    override fun createSignal(): Signal = injectControls(Signal(target))

    override fun schedule(signal: Signal, instant: Instant) {
        amContext.schedule(signal = signal, instant = instant)
    }

    override fun cancel(signal: Signal) {
        amContext.cancel(signal)
    }

    /**
     * Received signals arrive unbound from fromUri, so binding each one here lets subscribers call
     * schedule or cancel on it.
     */
    override fun signals(): Flowable<Signal> = signals.doOnNext {
        injectControls(it)
    }

    private fun injectControls(signal: Signal): Signal = signal.setAlarmManager(this)
}
