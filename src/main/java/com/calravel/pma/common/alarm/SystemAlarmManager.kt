/*
 * Generic contract for creating, scheduling, cancelling and observing alarm signals of type T.
 */
package com.calravel.pma.common.alarm

import java.time.Instant

import org.reactivestreams.Publisher

interface SystemAlarmManager<T> {

    fun createSignal(): T

    fun schedule(signal: T, instant: Instant)

    fun cancel(signal: T)

    fun signals(): Publisher<T>
}
