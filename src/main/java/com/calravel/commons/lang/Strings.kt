/*
 * String helpers that compare chars across strings at one index, find the longest common prefix of
 * an array in two ways, and truncate.
 */
package com.calravel.commons.lang

import kotlin.DeprecationLevel
import kotlin.ReplaceWith

object Strings {

    @JvmStatic
    fun areCharsAtPosEqual(strs: Array<String>, index: Int): Boolean {
        // An empty array counts as equal; otherwise index must lie inside every string or indexing
        // throws.
        return strs.isEmpty() || areCharsAtPosEqualTo(strs, index, strs[0][index])
    }

    private fun areCharsAtPosEqualTo(strs: Array<String>, index: Int, c: Char): Boolean {
        for (s in strs) {

            if (s[index] != c) return false
        }
        return true
    }

    @JvmStatic
    fun prefix(input: Array<String>): String? {
        // Empty input gives null; scanning only the shortest word keeps each index in range, e.g.
        // flower, flow, flight picks flow, matches f and l, then o against i stops at "fl".
        return input.minByOrNull { it.length }?.let { shortestWord ->
            buildString {
                for (i in shortestWord.indices) {
                    if (areCharsAtPosEqual(input, i)) append(shortestWord[i]) else break
                }
            }
        }
    }

    @JvmStatic
    fun prefix2(input: Array<String>): String? {
        // Empty input gives null; the loop ends once any word runs out or differs from the first
        // word at i.
        return input.firstOrNull()?.let { firstWord ->
            buildString {
                var i = 0
                // The first word is checked first, so firstWord[i] is never out of range
                while (input.all { s -> i < s.length && s[i] == firstWord[i] }) {
                    append(firstWord[i])
                    i++
                }
            }
        }
    }

    @Deprecated("Use kotlin \"String?.equals\"", ReplaceWith("s1.equals(s2, ignoreCase = true)"), DeprecationLevel.ERROR)
    @JvmStatic
    inline fun equalsIgnoreCase(s1: String?, s2: String?) = s1.equals(s2, true)

    @JvmStatic
    fun String.truncate(length: Int) = if (this.length <= length) this else substring(0, length)

    @Deprecated("Use ?: \"\"", ReplaceWith("string ?: \"\""), DeprecationLevel.ERROR)
    @JvmStatic
    fun nullToEmpty(string: String?): String = (string ?: "")
}
