package com.calravel.pma.feature.nowplaying.data.producers.scheduler

import com.annimon.stream.Stream
import com.calravel.pma.feature.nowplaying.data.NpService
import com.calravel.pma.feature.nowplaying.data.SongInfo
import com.calravel.pma.feature.nowplaying.data.events.SongEvent
import java.util.LinkedList
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime

/**
 * Merges scheduled song events into one ordered, non-overlapping list, inserting placeholder
 * events where gaps exceed the threshold.
 */
object SongEventProcessor {
    @JvmStatic
    fun nosongAfter(e: SongEvent?): SongEvent {
        // Throws NullPointerException on a null event.
        return nosongAfter(e!!, NpService.threshold)
    }

    fun removeOld(songEventStream: Stream<SongEvent>): Stream<SongEvent> {
        val time = LocalDateTime.now()
        // Drops events that have already ended; an event ending exactly now counts as old.
        return songEventStream.filter { e -> e.endTime.isAfter(time) }
    }

    /**
     * Zero-length events become one minute long and events ending at LocalDateTime.MIN are dropped
     * before sorting. Overlaps are then resolved in favour of the later-sorted event.
     */
    fun process(songs: Stream<SongEvent>): List<SongEvent> {
        return insertNoSongEvents(
            songs
                .flatMap { e -> treatTimeIntervals(e) }
                .sortBy { e -> e.interval } // produce list of continuous intervals with no overlapping (with priority to 'last in')
                .reduce(LinkedList<SongEvent>()) { dq, e -> intersectWithDequeLast(dq, e) }!!,
            NpService.threshold
        )
    }

    /**
     * Keeps the events that have not ended yet.
     */
    fun collect(events: List<SongEvent>): List<SongEvent> = removeOld(Stream.of(events)).toList()

    /**
     * Mutates and returns the same list. A gap must strictly exceed the threshold, so a gap equal
     * to it gets no placeholder.
     */
    fun insertNoSongEvents(list: LinkedList<SongEvent>, threshold: Duration): LinkedList<SongEvent> {
        val iterator = list.listIterator()

        if (iterator.hasNext()) {
            var a = iterator.next()
            while (iterator.hasNext()) {
                val b = iterator.next()
                val duration = Duration.between(a.endTime, b.startTime)
                if (duration > threshold) {
                    // Steps back over b so the placeholder lands between a and b. The following
                    // next() returns the cursor to after b.
                    iterator.previous()
                    iterator.add(nosongAfter(a, threshold))
                    iterator.next()
                }
                a = b
            }
        }
        return list
    }

    fun nosongAfter(e: SongEvent, threshold: Duration): SongEvent {
        // The placeholder starts one threshold after the previous end. For example, a song ending
        // at 10:00 with a 5-minute threshold gives a placeholder from 10:05.
        val start = e.endTime.plus(threshold)

        return SongEvent.Builder()
            .start(start)
            .value(SongInfo.DUMMY)
            .build()
    }

    internal fun treatTimeIntervals(e: SongEvent): Stream<SongEvent> {
        val to = e.interval.end
        val from = e.interval.start

        return when {
            // An end of LocalDateTime.MIN marks an event with no usable interval, so it is
            // discarded.
            to.isEqual(LocalDateTime.MIN) -> Stream.empty()
            // A zero-length interval would be swallowed by neighbours, so it gets a one-minute
            // span.
            from == to -> Stream.of(e.withEndTime(from.plusMinutes(1)))
            else -> Stream.of(e)
        }
    }

    /**
     * Expects the deque sorted by interval. The new event b always ends up covering its own range,
     * and earlier events are trimmed around it.
     */
    fun intersectWithDequeLast(stack: LinkedList<SongEvent>, b: SongEvent): LinkedList<SongEvent> {
        val bounds = b.interval
        val to = bounds.end
        val from = bounds.start

        if (stack.isEmpty()) {
            // On an empty deque, push and addLast have the same effect.
            stack.push(b)
            return stack
        }

        //stage 1: pop all intervals, already within bounds
        while (stack.isNotEmpty() && stack.peekLast().interval.insideOf(bounds)) {
            // Stops once the deque is empty or its last element lies outside b's bounds.
            stack.pollLast()
        }

        if (stack.isEmpty()) {
            stack.addLast(b)
            return stack
        }

        val aStripped = stack.pollLast()
        val bStripped = aStripped.interval
        //stage 2: cut beginning
        if (bStripped.start.isBefore(bounds.start)) {
            // If a ends at or before b starts, there is no overlap, so a is kept whole.
            if (!bStripped.end.isAfter(from)) {
                //nothing to cut, so no need to put back '(m, n]' - the 'add(b)' will cover this region
                stack.addLast(aStripped)
            } else {
                //cut beginning
                stack.addLast(aStripped.withEndTime(from))
            }
        }
        // no else. until 'b' is in range, 'a' can't be outside. (a.m and a.n can be both only less or more than 'to', but not on different sides)
        //stage 3: intersect to
        stack.addLast(b)
        // The tail of a beyond b's end survives as a separate event after b.
        if (bStripped.end.isAfter(bounds.end)) {
            if (!bStripped.start.isBefore(to)) {
                //nothing to cut, so need to put back '(m, n]' (or the rest needs to covered by 'a' data). insert previousl 'a'
                stack.addLast(aStripped)
            } else {
                //cut end
                stack.addLast(aStripped.withStartTime(to))
            }
        }

        return stack
    }

    /**
     * Inserts b into a sorted list, replacing whatever it overlaps. The first overlapped event
     * keeps its part before b, and the last keeps its part after b.
     */
    fun insertOverList(list: LinkedList<SongEvent>, b: SongEvent): LinkedList<SongEvent> {
        val iterator = list.listIterator()
        val bounds = b.interval
        val to = bounds.end
        val from = bounds.start
        var firstMatchedIssuer: SongEvent? = null
        // find first related/overlapping element
        while (!firstMatchedIssuer.let { it != null && it.interval.end.isAfter(from) } && iterator.hasNext()) {
            firstMatchedIssuer = iterator.next()
        }

        if (firstMatchedIssuer != null && firstMatchedIssuer.interval.end.isAfter(from)) {
            val firstMatched: SongEvent = firstMatchedIssuer

            iterator.remove()
            if (firstMatched.interval.start.isBefore(from)) {
                iterator.add(firstMatched.withEndTime(from))
            }
            iterator.add(b)

            var peek = firstMatched
            // Removes every following event that ends within b's range. The first event outside
            // that range is then removed too, and it is re-added below.
            while (!peek.interval.end.isAfter(to) && iterator.hasNext()) {
                peek = iterator.next()
                iterator.remove()
            }

            if (peek.interval.end.isAfter(to)) {
                if (peek.interval.start.isBefore(to)) {
                    iterator.add(peek.withStartTime(to))
                } else {
                    // not in range, so a.start is not before rangeEndTime
                    iterator.add(peek)
                }
            }

        } else {
            // no matches, insert
            iterator.add(b)
        }

        return list
    }
}
