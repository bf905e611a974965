/*
 * Same shortfall-balancing stream as the random iterator, with a mode fixed at construction.
 * Randomized mode uses exponential-weighted draws and a probabilistic run limit. Deterministic
 * mode takes the largest shortfall and caps runs at the rounded-up average cluster size. Each
 * next() updates step, counts and run length, which later calls depend on.
 */
package com.calravel.common.math

import kotlin.math.ceil
import kotlin.math.exp
import kotlin.math.max
import kotlin.random.Random

internal class WeightedUniformDistributionIterator<out T>(
    private val elementWeights: Map<T, Double>,
    randomizeElementSelection: Boolean
) : Iterator<T> {
    private val weights: DoubleArray = elementWeights.values.toDoubleArray()
    private val totalWeight: Double = weights.sum()

    private val elements: List<T> = elementWeights.keys.toList()
    private val elementsNumber: Int = elements.size

    private val avgClusterSizes: DoubleArray =
        DoubleArray(elementsNumber) { index ->
            val weight = weights[index]
            max(1.0, weight / (totalWeight - weight))
        }

    private val actualCount = IntArray(elementsNumber)

    private var step = 0

    private var currentClusterCount = 0
    private var lastChosenIndex = -1

    private val canAddWithoutExceedingClusterLimit: (Int) -> Boolean =
        if (randomizeElementSelection) {
            this::canAddWithoutExceedingLimitRng
        } else {
            this::canAddWithoutExceedingLimitStrict
        }

    private val selectCandidate: (List<IndexedValue<Double>>) -> Int =
        if (randomizeElementSelection) {
            this::selectByShortfallWeight
        } else {
            this::selectMostWanted
        }

    override fun next(): T {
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

        // Excluding the rejected candidate still leaves an index when built with two or more
        // weights, so the redraw picks a different element.
        return selectCandidate(shortfalls.filter { it.index != candidate })
    }

    private fun shortfalls() = List(elementsNumber) { index ->
        fun idealCount(index: Int) = step * weights[index] / totalWeight

        fun shortfall(index: Int) = idealCount(index) - actualCount[index]

        IndexedValue(index, shortfall(index))
    }

    private fun selectMostWanted(candidates: List<IndexedValue<Double>>) =
        candidates.maxWith { a, b -> compareDouble(a.value, b.value) }.index

    private fun selectByShortfallWeight(candidates: List<IndexedValue<Double>>) =
        candidates.weightedRandom { exp(it.value) }.index

    private fun canAddWithoutExceedingLimitStrict(index: Int): Boolean = run {
        val avg = avgClusterSizes[index]
        // An average of 3 allows a run of three. An average of 1 gives a limit of 1, so a repeat
        // is refused.
        currentClusterCount < ceil(avg).toInt()
    }

    private fun canAddWithoutExceedingLimitRng(index: Int): Boolean = run {
        val avg = avgClusterSizes[index]
        // An average of 1.5 with a run of 1 passes when the draw is at most 0.5, which is half the
        // time.
        currentClusterCount + Random.nextDouble() <= avg
    }

    private fun compareDouble(a: Double, b: Double, epsilon: Double = PRECISION_ABSOLUTE): Int = when {
        (a - b) < -epsilon -> -1
        (a - b) > epsilon -> 1
        else -> 0
    }

    override fun hasNext() = true
}
