/*
 * Lists the distinct arrangements of a multiset around a circle, each arrangement counted once up
 * to rotation. toMultiset turns a list into sorted (value, count) pairs. cycles fixes the first
 * kind as the opening bead and starts the recursion. cyclesHelper adds one bead per call, working
 * on copied count arrays. Each result list comes out in reverse of the order in which its beads
 * were placed, because pre grows at its head.
 */
package com.calravel.common.math.necklace.funver2

import kotlin.time.TimeSource

val <A> List<Pair<A, Int>>.counts: List<Int>
    get() = this.map { it.second }

val <T> List<T>.tail: List<T>
    get() = subList(1, size)

val <T> List<T>.head: T
    get() = this[0]

fun <A, B, C> Pair<A, B>.mapSecond(f: (B) -> C): Pair<A, C> =
    this.first to f(this.second)

fun <A, B> cell(a: A, b: B): List<Pair<A, B>> = listOf(a to b)

fun <T> List<T>.zipWithIndex(): List<Pair<Int, T>> {
    return mapIndexed { index, t -> index to t }
}

/**
 * Returns an empty list for an empty multiset. cs keeps the remaining count of each kind, in the
 * same order as xs.
 */
fun <A> cycles(m: List<Pair<A, Int>>): List<List<A>> {
    if (m.isEmpty()) return emptyList()
    val n = m.map { it.second }.sum()
    val x0 = m.map { it.first }.first()
    val cs = m.map { it.second }.toIntArray()

    // dec cs[0]
    cs[0] = cs[0] - 1
    val pre = cell(0, x0)
    val xs = m.map { it.first }
    // size counts the kinds that still have beads left, so it drops by one when the first kind had
    // only one bead.
    return cyclesHelper(n, t = 2, p = 1, pre, xs, cs, size = if (cs[0] == 0) m.size - 1 else m.size)
}

// Extends the prefix `pre` (index/element pairs, newest first); `size` is the number of element kinds still available.
fun <A> cyclesHelper(
    n: Int,
    t: Int,
    p: Int,
    pre: List<Pair<Int, A>>,
    xs: List<A>,
    cs: IntArray,
    size: Int
): List<List<A>> {
    // All beads are placed, and the arrangement is kept only when the period p divides n. For
    // {a,a,b}, a,b,a has p=2 and is dropped (3%2≠0), while a,a,b has p=3 and is emitted as
    // [b,a,a].
    if (size == 0) return if (n % p == 0) listOf(pre.map { it.second }) else emptyList()

    // lo is the index of the bead p positions back. Only indices at or above it are tried, and the
    // period stays the same only when the bead repeats that value.
    val lo = pre[p - 1].first

    return (xs.size - 1 downTo lo).flatMap { i ->
        if (cs[i] != 0) {
            val usedCs: IntArray
            val cyclesNot0: Int
            if (cs[i] == 0) {
                cyclesNot0 = size
                usedCs = cs
            } else {
                usedCs = cs.copyOf()
                if (--usedCs[i] == 0) {
                    cyclesNot0 = size - 1
                } else
                    cyclesNot0 = size
            }

            cyclesHelper(
                n, t + 1, if (i == lo) p else t, cell(i, xs[i]) + pre, xs, usedCs,
                cyclesNot0
            )
        } else emptyList<List<A>>()

    }
}


/**
 * Returns the same array when counts[k] is already zero. Otherwise it returns a copy with
 * counts[k] decremented, and when that slot reaches zero the last slot is decremented as well.
 */
fun remove(k: Int, counts: IntArray): IntArray {
    if (counts[k] == 0)
        return counts
    var counts2 = counts.copyOf()
    counts2[k] = counts2[k] - 1
    if (counts2[k] == 0)
        counts2[counts2.size - 1] = counts2[counts2.size - 1] - 1
    return counts2

}

/**
 * The result is ordered by ascending value. For example, "aab" becomes [(a,2),(b,1)].
 */
fun <T : Comparable<T>> List<T>.toMultiset(): List<Pair<T, Int>> = sorted().groupBy { it }
    .mapValues { it.value.size }
    .map { (k, v) -> k to v }


fun main() {
    // All twelve letters are distinct, so each run should report 11! = 39916800 arrangements.
    val string = "abcdefghijkl"
    val list = string.toList()
    val multiset = list.toMultiset()

    val mark1 = TimeSource.Monotonic.markNow()
    val result1 = cycles(multiset)
    val duration1 = mark1.elapsedNow()
    println("\nTotal :" + result1.size)
    println("Time: " + duration1.toString())

    val mark2 = TimeSource.Monotonic.markNow()
    val result2 = cycles(multiset)
    val duration2 = mark2.elapsedNow()
    println("\nTotal :" + result2.size)
    println("Time: " + duration2.toString())

    val mark3 = TimeSource.Monotonic.markNow()
    val result3 = cycles(multiset)
    val duration3 = mark3.elapsedNow()
    println("\nTotal :" + result3.size)
    println("Time: " + duration3.toString())
}
