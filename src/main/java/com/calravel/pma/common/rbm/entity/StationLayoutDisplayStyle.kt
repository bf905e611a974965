/*
 * Turns a layout style string into a relative size and an aspect ratio, and offers sizing math
 * plus a way to pick the items whose projected ratio fits best. The outer parse runs PATTERN over
 * the string and hands capture group 1 to RelativeSize.parse and group 2 to AspectRatio.parse,
 * each falling back to UNKNOWN for anything it does not list. AspectRatio stores a width and a
 * height term, and ratio, the width helpers and closestBucketByProj all derive from them, with
 * zero terms mapped to infinities that select special cases.
 */
package com.calravel.pma.common.rbm.entity

import com.calravel.pma.common.kotlin.text.get
import java.util.Locale

class StationLayoutDisplayStyle(val size: RelativeSize, val aspectRatio: AspectRatio) {

    enum class RelativeSize {
        UNKNOWN,
        SMALL,
        MEDIUM,
        LARGE,
        RIVER_DEFAULT,
        RIVER_LARGE,
        RIVER_LEFT,
        RIVER_RIGHT;


        /**
         * True only for the four river sizes; UNKNOWN, SMALL, MEDIUM and LARGE give false.
         */
        val isForNewsRiver: Boolean
            get() = this == RIVER_DEFAULT || this == RIVER_RIGHT || this == RIVER_LEFT || this == RIVER_LARGE

        companion object {

            fun parse(value: String?): RelativeSize {
                // Lowercases first, so "River" or "SMALL" captured by the case-insensitive pattern
                // still match; null yields UNKNOWN.
                when (value?.lowercase(Locale.getDefault())) {
                    "small" -> return SMALL
                    "med" -> return MEDIUM
                    "large" -> return LARGE
                    "river" -> return RIVER_DEFAULT
                    "riverlarge" -> return RIVER_LARGE
                    "riverleft" -> return RIVER_LEFT
                    "riverright" -> return RIVER_RIGHT
                    else -> return UNKNOWN
                }
            }
        }
    }

    enum class AspectRatio private constructor(private val mW: Int, private val mH: Int) {

        UNKNOWN(0, 0) {
            // Negative infinity marks an unknown shape, which closestBucketByProj treats as keep
            // every item.
            override val ratio: Float = Float.NEGATIVE_INFINITY
        },

        RATIO_9x16(9, 16),

        /**
         * Portrait
         */
        RATIO_2x3(2, 3),

        /**
         * Square Box
         */
        BOX(1, 1),

        RATIO_4x3(4, 3),

        /**
         * Landscape
         */
        RATIO_3x2(3, 2),

        RATIO_16x9(16, 9),

        /**
         * Landscape Rect
         */
        RECT(2, 1),

        /**
         * Fit width and scale height
         */
        FIT_WIDTH(0, 0);

        /**
         * Return ratio [w/h]
         */
        open val ratio: Float
            get() = ratio(mW, mH)

        fun widthByHeight(height: Int): Int {
            // Rounds up, e.g. RATIO_16x9 with height 100 gives 1600/9 = 177.8, so 178.
            return Math.ceil(height.toDouble() * mW / mH).toInt()
        }

        fun widthByHeight(height: Float): Float {
            return height * mW / mH
        }

        /**
         * Returns 0 for UNKNOWN and FIT_WIDTH, whose height term is 0, instead of dividing by it.
         */
        fun applyToHeightSafe(height: Float): Float {
            return if (mH == 0)
                0f
            else
                height * mW / mH
        }

        fun <T> closestBucketByProj(xs: Collection<T>, proj: (T) -> Float): Collection<T> {
            val ratio = ratio
            if (xs.isEmpty()) {
                return emptyList()
            }

            // A positive infinite ratio comes from a zero width term, as FIT_WIDTH has; every item
            // sharing the largest projection is kept.
            if (ratio == Float.POSITIVE_INFINITY) {
                // Return biggest
                val biggestRatio = xs.maxOf(proj)
                return xs.filter { item -> proj(item) == biggestRatio }
            } else if (ratio == Float.NEGATIVE_INFINITY) {
                return xs.toList()
            }

            // Group by projected ratio and take the group closest to this ratio
            val groups = xs.groupBy(proj)
            // Example: RATIO_16x9 (about 1.78) with projections 1.5, 2.0 and 1.0 sees distances
            // 0.28, 0.22 and 0.78, so the 2.0 group wins; on a tie the first key in encounter
            // order is taken.
            val closest = groups.keys.minBy { Math.abs(ratio - it) }
            return groups.getValue(closest)
        }

        companion object {

            fun ratio(width: Int, height: Int):Float {
                return if (width == 0) Float.POSITIVE_INFINITY else width.toFloat() / height.toFloat()
            }

            fun parse(value: String?): AspectRatio {
                // Matches exact text, unlike RelativeSize.parse; null, an absent group or an
                // unlisted token such as 5x4 yields UNKNOWN.
                when (value) {
                    "Box" -> return BOX
                    "2x3" -> return RATIO_2x3
                    "3x2" -> return RATIO_3x2
                    "16x9" -> return RATIO_16x9
                    "9x16" -> return RATIO_9x16
                    "4x3" -> return RATIO_4x3
                    "Rect" -> return RECT
                    "FitWidth" -> return FIT_WIDTH
                    else -> return UNKNOWN
                }
            }
        }
    }

    companion object {

        /**
         * Group 1 is the size word and group 2 an optional shape token; find matches anywhere in
         * the string and the trailing .* absorbs any leftover text.
         */
        val PATTERN = Regex("(small|med|large|River(?:Right|Left|Large)?)(Box|Rect|FitWidth|\\d+x\\d+)?.*", RegexOption.IGNORE_CASE)

        fun parse(rawValue: String?): StationLayoutDisplayStyle {
            if (rawValue == null || rawValue.isEmpty()) {
                return StationLayoutDisplayStyle(RelativeSize.UNKNOWN, AspectRatio.UNKNOWN)
            }
            val result = PATTERN.find(rawValue)

            return if (result != null) {
                StationLayoutDisplayStyle(RelativeSize.parse(result.get(1)), AspectRatio.parse(result.get(2)))
            } else StationLayoutDisplayStyle(RelativeSize.UNKNOWN, AspectRatio.UNKNOWN)
        }
    }


}
