/*
 * Tags a value with the list it came from and its index there.
 */
package com.calravel.common.collect

sealed class Slot<out X, out Y> {
    data class FromX<X>(val value: X, val indexInXs: Int) : Slot<X, Nothing>()
    data class FromY<Y>(val value: Y, val indexInYs: Int) : Slot<Nothing, Y>()
}
