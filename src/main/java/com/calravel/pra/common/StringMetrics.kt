/*
 * Lowercases both texts, then scores them with the Jaro measure, raised for up to four equal
 * leading characters.
 */
package com.calravel.pra.common

import kotlin.math.max
import kotlin.math.min

/**
 * String similarity measures.
 */
object StringMetrics {

    /**
     * Jaro-Winkler similarity of the two texts ignoring case, from 0 (nothing alike) to 1 (equal);
     * a null text gives 0.
     */
    @JvmStatic
    fun distanceJaroWinklerIgnoreCaseAndNull(a: String?, b: String?): Float {
        if (a == null || b == null) return 0f
        return jaroWinkler(a.lowercase(), b.lowercase())
    }

    private fun jaroWinkler(s1: String, s2: String): Float {
        if (s1 == s2) return 1f
        if (s1.isEmpty() || s2.isEmpty()) return 0f
        // Characters match only within this distance of each other's index; for two six-letter
        // texts it is 6 / 2 - 1 = 2.
        val window = max(0, max(s1.length, s2.length) / 2 - 1)
        val matched1 = BooleanArray(s1.length)
        val matched2 = BooleanArray(s2.length)
        var matches = 0
        for (i in s1.indices) {
            for (j in max(0, i - window)..min(s2.length - 1, i + window)) {
                // Each s2 character matches at most once, and each s1 character takes the first
                // free match in its window.
                if (!matched2[j] && s1[i] == s2[j]) {
                    matched1[i] = true
                    matched2[j] = true
                    matches++
                    break
                }
            }
        }
        if (matches == 0) return 0f
        var transpositions = 0
        var k = 0
        for (i in s1.indices) {
            if (!matched1[i]) continue
            // Walks the matched characters of both texts in order; each pair that differs counts
            // one transposition, and half the count is used below.
            while (!matched2[k]) k++
            if (s1[i] != s2[k]) transpositions++
            k++
        }
        val m = matches.toDouble()
        // For "martha" and "marhta": 6 matches and 2 transpositions give (1 + 1 + 5/6) / 3, about
        // 0.944.
        val jaro = (m / s1.length + m / s2.length + (m - transpositions / 2.0) / m) / 3.0
        var prefix = 0
        // The common prefix is capped at 4; "mar" gives 3, which lifts 0.944 by 3 × 0.1 × 0.056 to
        // about 0.961.
        while (prefix < min(4, min(s1.length, s2.length)) && s1[prefix] == s2[prefix]) prefix++
        return (jaro + prefix * 0.1 * (1 - jaro)).toFloat()
    }
}
