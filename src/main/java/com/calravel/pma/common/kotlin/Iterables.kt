/*
 * Iteration helpers: an endlessly repeating iterator over an iterable, and a map that transforms
 * only the elements that match.
 */
package com.calravel.pma.common.kotlin

import kotlin.collections.AbstractIterator

/** Cyclic iterator. Ends only if the iterable is empty. */
internal fun <T> Iterable<T>.cycle(): Iterator<T> {
    return object : AbstractIterator<T>() {
        var iterator: Iterator<T> = loop()

        override fun computeNext() {
            val concrete = iterator
            val moreFromConcrete = concrete.hasNext()
            // When the current pass is exhausted, loop starts a new pass by calling iterator()
            // again, and an empty new pass ends the cycle.
            val delegate = if (moreFromConcrete) concrete else loop()
            if (delegate.hasNext())
                setNext(delegate.next())
            else
                done()
        }

        fun loop(): Iterator<T> {
            iterator = this@cycle.iterator()
            return iterator
        }
    }
}

internal inline fun <T> Iterable<T>.mapIf(
    predicate: (T) -> Boolean,
    transform: (T) -> T
): List<T> =
    map { if (predicate(it)) transform(it) else it }
