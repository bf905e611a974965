/*
 * Small function-composition helpers, where o and compose apply g first and then f.
 */
package com.calravel.pma.common.kotlin

fun <A, B, C> ((B) -> C).o(g: (A) -> B): (A) -> C = compose(this, g)

fun <A, B, C> compose(f: (B) -> C, g: (A) -> B): (A) -> C = { a -> f(g(a)) }

fun <T> identity(x: T): T = x

private val IDENTITY: (Any?) -> Any? = { t -> t }
