/*
 * Wraps one regex match of a name=value attribute, exposing the lowercased name, the value with
 * its surrounding quotes trimmed, and the value group's range in the searched text. attrRegex
 * builds the pattern around a caller-supplied name pattern, and the GROUP_ constants index its
 * capture groups.
 */
package com.calravel.pma.feature.main.view

import com.calravel.pma.common.kotlin.text.get

import kotlin.text.MatchResult
import kotlin.text.Regex
import kotlin.ranges.IntRange

internal class AttrValueMatch(val matchResult: MatchResult) {
    /**
     * The name is computed eagerly, while the value is trimmed only on first access.
     */
    val attrName = attrName(matchResult)
    val attrValue by lazy { attrValue(matchResult) }

    /**
     * The value group is required by the pattern, so it exists in every match; its range includes
     * any quotes.
     */
    fun valueGroupRange(): IntRange = matchResult.groups[GROUP_VALUE]!!.range

    companion object {
        /**
         * group numbers are their 1-based positions in the regex,
         * so that means index 1, 2, and 3, respectively, in matchResult.groups.
         */
        const val GROUP_NAME = 1
        const val GROUP_VALUE = 2
        const val GROUP_QUOTE = 3

        /**
         * nameRegExPart is inserted as raw regex and must add no capturing groups, or the group
         * numbers shift; the raw string turns \$GROUP_QUOTE into the backreference \3, and an
         * unquoted value must be followed by whitespace, / or >.
         */
        fun attrRegex(nameRegExPart: String) = """(?isx)                  # RegExp: ignore case, single line, extended syntax 
                ($nameRegExPart)                 # Attribute name group ($GROUP_NAME)
                \s*=\s*                            # ...=....
                (                                  # begin Attribute value group ($GROUP_VALUE), it can be either
                    (['"]).*?\$GROUP_QUOTE                        # Single-/Double-quoted value ($GROUP_QUOTE)
                    |                                  # or
                    [^\s"'=<>`]+(?=[\s/>])             # Unquoted value
                )                                  # end value group
            """.toRegex()

        /**
         * For title="a b", the value group is "a b" and the quote group is ", so trimming gives a
         * b.
         */
        fun attrValue(it: MatchResult) = it[GROUP_VALUE].trim(*it[GROUP_QUOTE].toCharArray())

        fun attrName(it: MatchResult) = it[GROUP_NAME].lowercase()
    }
}
