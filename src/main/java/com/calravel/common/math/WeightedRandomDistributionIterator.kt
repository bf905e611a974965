/*
 * Yields an endless weighted stream whose running counts stay close to each element's share. Each
 * next() recomputes every element's shortfall against its ideal count. It then draws one, with
 * odds rising exponentially in the shortfall. A repeat of the previous pick is kept only while a
 * random test against its average cluster size passes; otherwise it redraws among the others.
 * Step, counts and run state carry across calls.
 */
package com.calravel.common.math

import kotlin.math.exp
import kotlin.math.max
import kotlin.random.Random

internal class WeightedRandomDistributionIterator<out T>(
    private val elementWeights: Map<T, Double>
) : Iterator<T> {
    private val weights: DoubleArray = elementWeights.values.toDoubleArray()
    private val totalWeight: Double = weights.sum()

    private val elements: List<T> = elementWeights.keys.toList()
    private val elementsNumber: Int = elements.size

    private val avgClusterSizes: DoubleArray =
        DoubleArray(elementsNumber) { index ->
            val weight = weights[index]
            // Weights 3 and 1 give sizes 3 and 1, so the heavy element may run about three in a
            // row and the light one stands alone.
            max(1.0, weight / (totalWeight - weight))
        }

    private val actualCount = IntArray(elementsNumber)

    private var step = 0

    private var currentClusterCount = 0
    private var lastChosenIndex = -1

    override fun next(): T {
        // Incremented before choosing, so ideal counts already include this pick and the
        // shortfalls sum to 1.
        step++

        val chosenIndex = chooseIndexByShortfall()

        actualCount[chosenIndex]++
        if (chosenIndex == lastChosenIndex) {
            currentClusterCount++
        } else {
            currentClusterCount = 1
        }
        lastChosenIndex = chosenIndex

        return elements[chosenIndex]
    }

    private fun chooseIndexByShortfall(): Int {
        val shortfalls = shortfalls()

        val candidate = selectCandidate(shortfalls)

        if (candidate != lastChosenIndex) return candidate
        if (canAddWithoutExceedingClusterLimit(candidate)) return candidate

        return selectCandidate(shortfalls.filter { it.index != candidate })
    }

    private fun shortfalls() = List(elementsNumber) { index ->
        fun idealCount(index: Int) = step * weights[index] / totalWeight

        fun shortfall(index: Int) = idealCount(index) - actualCount[index]

        IndexedValue(index, shortfall(index))
    }

    private fun selectCandidate(candidates: List<IndexedValue<Double>>): Int {
        return candidates
            .weightedRandom(weight = { exp(1.0 * it.value) })
            .index
    }

    private fun canAddWithoutExceedingClusterLimit(chosenIndex: Int): Boolean {
        val avg = avgClusterSizes[chosenIndex]
        return currentClusterCount + Random.nextDouble() <= avg
    }

    override fun hasNext() = true
}
