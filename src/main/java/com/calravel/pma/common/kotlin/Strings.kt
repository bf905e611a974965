package com.calravel.pma.common.kotlin

/**
 * Removes [prefix] at the beginning on [this] string.
 * Returns `null` if [this] string doesn't start with [prefix].
 */
fun String.removePrefixOrNull(prefix: CharSequence): String? = when {
    // An empty prefix matches every string and returns it unchanged.
    startsWith(prefix) -> substring(prefix.length)
    else -> null
}
