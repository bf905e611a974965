/*
 * Turns a weight map into an endless key stream. Non-positive weights are dropped, and no weights
 * yield an empty iterator. One key repeats forever, and more keys go to the balancing iterator.
 * weightedRandom does the roulette pick.
 */
@file:JvmName("WeightedRandomDistributionIteratorKt")

package com.calravel.common.math

import kotlin.random.Random

fun <T> Map<T, Double>.weightedRandomDistribution(): Iterator<T> =
    filterValues { weight -> weight > 0 }
        .let { weights ->
            when (weights.size) {
                0 -> emptyIterator()
                1 -> infiniteIterator(weights.keys.first())
                else -> WeightedRandomDistributionIterator(weights)
            }
        }

private fun <T> infiniteIterator(element: T): Iterator<T> = generateSequence { element }.iterator()

private fun <T> emptyIterator(): Iterator<T> = emptySequence<T>().iterator()

fun <T> List<T>.weightedRandom(rng: Random = Random.Default, weight: (T) -> Double): T {
    val weights = map(weight)
    val total = weights.sum()
    // With weights [1, 3], r falls in [0, 4). For r = 2.5 the running total 1 is passed, then 4 is
    // reached, so the second item is returned.
    val r = rng.nextDouble() * total
    var c = 0.0
    for ((i, w) in weights.withIndex()) {
        c += w
        if (r <= c) return this[i]
    }
    return last() // на случай погрешностей
}
