/*
 * Builds string-to-enum parser functions for reified enum types that return null, or a given
 * default, instead of throwing when no constant matches, so they can serve as a converter's
 * valueOf.
 */
package com.calravel.pma.common.rbm.data

inline fun <reified T : Enum<T>> enumParserExact(): (string: String) -> T? = { enumValueOrNull<T>(it) }

/**
 * Falls back to def for any unmatched name, so this lambda never returns null.
 */
inline fun <reified T : Enum<T>> enumParserExact(def: T): (string: String) -> T = { enumValueOrNull<T>(it) ?: def }

inline fun <reified T : Enum<T>> enumParserExactOrNull(): (string: String) -> T? = { enumValueOrNull<T>(it) }

inline fun <reified T : Enum<T>> enumValueOrNull(string: String): T? =
    try {
        enumValueOf<T>(string)
    } catch (e: IllegalArgumentException) {
        null
    }

inline fun <reified T : Enum<T>> valueOfOrNull(s: String): T? =
    try {
        enumValueOf<T>(s)
    } catch (e: IllegalArgumentException) {
        null
    }

/**
 * Upper-cases the input before an exact lookup, so "day" matches a constant named DAY; the
 * lower-case variant does the reverse.
 */
inline fun <reified T : Enum<T>> enumParserUpperCase(): (string: String) -> T? = { runCatching { enumValueOf<T>(it.uppercase()) }.getOrNull() }

inline fun <reified T : Enum<T>> enumParserLowerCase(): (string: String) -> T? = { runCatching { enumValueOf<T>(it.lowercase()) }.getOrNull() }

inline fun <reified T : Enum<T>> enumParserIgnoreCase(): (string: String) -> T? =
    { string ->
        T::class.java
            .enumConstants
            .find { it.name.equals(string, ignoreCase = true) }
    }
