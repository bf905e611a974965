package com.calravel.common.collect

import kotlin.collections.AbstractIterator

/**
 * Yields `initial` elements of `xs`, then repeatedly one element of `ys`
 * followed by `step` elements of `xs`. Once `ys` is exhausted only `xs`
 * follows; iteration ends when `xs` is exhausted.
 */
fun <T, U, R> intermix(
    xs: Iterator<T>,
    ys: Iterator<U>,
    initial: Int,
    step: Int
) : Iterator<R> where T : R, U : R {
    return object : AbstractIterator<R>() {
        // 0 means a y is due once the initial skip is done
        var loop = 0
        var skip = initial

        private fun x() = if(xs.hasNext()) {
            setNext(xs.next())
            Unit
        } else null

        private fun y() = if(ys.hasNext()) {
            setNext(ys.next())
            Unit
        } else null

        override fun computeNext() {
            // An exhausted xs ends iteration even if ys still has elements.
            if(!xs.hasNext()) done()
            else if(skip > 0) {
                x()
                skip--
            }
            else if(loop < 0) {
                x()
            }
            else if(loop == 0) {
                val y = y()
                loop = step
                // ys is exhausted, so this slot is filled with an x instead and y slots are no
                // longer tried.
                if(y == null) {
                    x()
                    loop = -1
                }
            }
            else {
                x()
                loop--
            }
        }
    }
}

fun <T> Iterator<T>.collectToList() : List<T> = buildList {
    // The receiver has to be qualified, because inside buildList a plain this is the list being
    // built.
    while(this@collectToList.hasNext()) add(this@collectToList.next())
}
