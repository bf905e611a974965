/*
 * Lets a regex match be read with brackets, as m["year"] for a named group or m[1] for a numbered
 * one.
 */
package com.calravel.pma.common.kotlin.text

import kotlin.text.MatchResult

/**
 * Gives null when the named group took no part in the match.
 */
operator fun MatchResult.get(byName: String): String? {
    return groups[byName]?.value
}

/**
 * Index 0 is the whole match, and a group that did not match gives an empty string rather than
 * null.
 */
operator fun MatchResult.get(byIndex: Int): String {
    return groupValues[byIndex]
}
