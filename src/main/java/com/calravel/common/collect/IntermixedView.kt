package com.calravel.common.collect

class IntermixedView<out X : U, out Y : U, U>
constructor(
    private val xs: List<X>,
    private val ys: List<Y>,
    private val p0: Int,
    private val p: Int
) {
    init {
        require(p0 >= 0) { "p0 must be >= 0" }
        require(p >= 1) { "p must be >= 1" }
        require(xs.isNotEmpty()) { "xs must not be empty" }
        require(ys.isNotEmpty()) { "ys must not be empty" }
    }

    /**
     * The layout is `p0` leading xs, then repeatedly one y followed by `p` xs.
     * Both lists wrap around when exhausted.
     */
    operator fun invoke(index: Int): Slot<X, Y> {
        require(index >= 0) { "index must be >= 0" }

        val s = xs.size
        val q = ys.size

        // One period is a y plus p xs, e.g. p = 2 gives periods of 3 slots.
        val average = p + 1L

        return if (index < p0) {
            val i = index % s
            Slot.FromX(xs[i], i)
        }
        else {
            val relativePos = (index - p0).toLong()

            // Long arithmetic keeps averageI * p from overflowing Int for large indices.
            val posInAverage = (relativePos % average).toInt()

            val averageI = relativePos / average

            if (posInAverage == 0) {
                val j = (averageI % q).toInt()
                Slot.FromY(ys[j], j)
            }
            else {
                // Index into xs, counting the leading xs and the xs of all earlier periods
                val j = posInAverage - 1
                // With p0 = 1, p = 2, index 5: relativePos 4, period 1, offset 1, so the x index
                // is 1 + 2 + 0 = 3, taken modulo s.
                val xTransposed = (((p0 + averageI * p) + j) % s).toInt()
                Slot.FromX(xs[xTransposed], xTransposed)
            }
        }
    }

    operator fun get(index: Int): U {
        return when (val slot = invoke(index)) {
            is Slot.FromX -> slot.value
            is Slot.FromY -> slot.value
        }
    }
}
