/*
 * Entry point for the balanced stream. It drops non-positive weights and returns an empty iterator
 * for none. A lone key repeats forever; otherwise it builds the uniform iterator, randomized
 * unless told otherwise.
 */
package com.calravel.common.math

const val PRECISION_ABSOLUTE = 1e-4

fun <T> Map<T, Double>.weightedUniformDistribution(randomize: Boolean = true): Iterator<T> =
    filterValues { weight -> weight > 0 }
        .let { weights ->
            when (weights.size) {
                0 -> emptyIterator()
                1 -> infiniteIterator(weights.keys.first())
                else -> WeightedUniformDistributionIterator(weights, randomize)
            }
        }

private fun <T> infiniteIterator(element: T): Iterator<T> = generateSequence { element }.iterator()

private fun <T> emptyIterator(): Iterator<T> = emptySequence<T>().iterator()
