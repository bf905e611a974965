/*
 * Runs an action after a delay each time a toggle stream reports on, and drops the pending timer
 * when it reports off. schedule subscribes to the stream and stores the delay and action, while
 * cancel disposes both the subscription and any running timer. The canceled flag guards both
 * paths, so updates after cancel are ignored and a repeated cancel does nothing.
 */
package com.calravel.pma.feature.messagerecording.data.util

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class TimerOnToggle(private val toggleUpdates: Observable<Boolean>) {
    private var delayMillis: Long = 0

    private var action: Action? = null
    private val timerDisposable = AtomicReference<Disposable?>()
    private val toggleDisposable = AtomicReference<Disposable?>()
    /**
     * Starts as true, so calling cancel before any schedule does nothing.
     */
    private val canceled = AtomicBoolean(true)

    fun schedule(delayMillis: Long, action: Action) {
        // Rescheduling first tears down the previous subscription and timer.
        cancel()
        canceled.set(false)
        this.delayMillis = delayMillis
        this.action = action
        DisposableHelper.set(toggleDisposable, subscribeToToggleUpdates())
    }

    fun cancel() {
        if (canceled.getAndSet(true)) {
            return
        }
        DisposableHelper.set(this.timerDisposable, null)
        DisposableHelper.set(this.toggleDisposable, null)

        this.delayMillis = 0
        this.action = null
    }

    private fun subscribeToToggleUpdates(): Disposable {
        return toggleUpdates.subscribe(Consumer { started: Boolean -> this.onToggleStateChange(started) })
    }

    private fun onToggleStateChange(started: Boolean) {
        if (canceled.get()) {
            return
        }

        val action = this.action
        if (started) {
            // A new on disposes any running timer and starts a fresh one. With a delay of 5000 and
            // on at 0 and again at 3000, the action fires at 8000.
            DisposableHelper.set(timerDisposable, startTimer(delayMillis, action))
        } else {
            DisposableHelper.set(timerDisposable, null)
        }
    }

    private fun startTimer(delayMillis: Long, action: Action?): Disposable {
        // The action is stored in schedule before the subscription starts.
        return Completable.timer(delayMillis, TimeUnit.MILLISECONDS).subscribe(action!!)
    }
}
