package com.calravel.pra.common

import com.annimon.stream.OptionalLong
import com.calravel.common.collect.AutoMap
import com.calravel.commons.func.Function
import com.calravel.pma.feature.nowplaying.data.events.Event
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime

/**
 * Simple wrapper on RxJava that supports subscribing to events and delivering them with a delay relative to some
 * absolute start time.
 */
class EventScheduler constructor(private val scheduler: Scheduler = Schedulers.computation()) {

    private val events: BehaviorSubject<Event<*, *, *>> = BehaviorSubject.create<Event<*, *, *>>()
    private val requestsToListen = CompositeDisposable()
    private val requestsToSchedule = CompositeDisposable()
    private val listenerCallbacks = CompositeDisposable()
    private val eventCount: AutoMap<Class<out Event<*, *, *>>, AtomicInteger> = AutoMap<Class<out Event<*, *, *>>, AtomicInteger>(
        { AtomicInteger(0) }
    )

    fun <T : Event<*, *, *>> listenFor(
        eventType: Class<T>,
        listenerScheduler: Scheduler,
        eventHandler: Function<T, Disposable>
    ): EventScheduler {
        requestsToListen.add(
            events
                .ofType(eventType)
                .observeOn(listenerScheduler)
                .subscribe {
                    // Disposables returned by handlers are kept so disposeAll() can cancel work
                    // the handlers started.
                    listenerCallbacks.add(eventHandler.apply(it))
                }
        )

        return this
    }

    /**
     * Events whose interval has already ended are dropped silently and never counted. The count
     * for the event's class is raised before the timer starts, so contains() reports the event
     * while it is pending.
     */
    fun schedule(event: Event<*, *, *>) {
        scheduleDelayOf(event).ifPresent { delay: Long ->
            val count = eventCount[event.javaClass]
            count.incrementAndGet()

            requestsToSchedule.add(
                Single.timer(delay, TimeUnit.MILLISECONDS, scheduler)
                    .doOnSuccess { count.decrementAndGet() }
                    .map { event }
                    .subscribe { given: Event<*, *, *> ->
                        synchronized(events) { events.onNext(given) }
                    }
            )
        }
    }

    /**
     * Returns true if there are any events currently outstanding for the given type.
     */
    operator fun contains(eventClass: Class<out Event<*, *, *>>): Boolean {
        // AutoMap creates a zero counter for unseen classes, so an unknown type gives false rather
        // than failing.
        return eventCount[eventClass].get() > 0
    }

    /**
     * Disposes of all outstanding requests. After a call to this method all user-supplied event handlers will be unhooked,
     * all outstanding actions will be dropped on the floor, and all knowledge of the subscriptions made is forgotten.
     */
    fun disposeAll() {
        // After dispose() the composites reject later additions, so this instance cannot be reused
        // once this has run.
        eventCount.clear()
        requestsToListen.dispose()
        requestsToSchedule.dispose()
        listenerCallbacks.dispose()
    }

    /**
     * Clears the outstanding requests to schedule. Useful in case the schedule needs to be replaced in its entirety
     * without resetting the event listeners.
     */
    fun clearEvents() {
        eventCount.clear()
        // clear() keeps the composite usable for new schedules, unlike dispose(). Listeners stay
        // attached.
        requestsToSchedule.clear()
    }

    internal companion object {
        /**
         * Returns empty when now is at or past the interval end. Otherwise it gives milliseconds
         * until the start, or 0 if the start has passed. For example, with the start 90 s ahead,
         * the delay is 90000.
         */
        internal fun scheduleDelayOf(event: Event<*, *, *>): OptionalLong {
            val now = LocalDateTime.now()
            val interval = event.interval

            return if (now.isBefore(interval.end)) {
                val start = interval.start
                OptionalLong.of(if (now.isBefore(start)) Duration.between(now, start).toMillis() else 0L)
            } else {
                OptionalLong.empty()
            }
        }
    }
}
