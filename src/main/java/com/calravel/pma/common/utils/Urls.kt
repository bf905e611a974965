/*
 * Guesses whether a string points to an image by checking the end of its path against four file
 * extensions.
 */
package com.calravel.pma.common.utils

fun String.isImageUrl(): Boolean {
    if (this.isBlank()) return false

    // The query is cut first and then the fragment, so "a.PNG#x?y" and "a.PNG?x=1#y" both reduce
    // to "a.png" before the extension check.
    val normalized = this
        .substringBefore('?')
        .substringBefore('#')
        .lowercase()

    return normalized.endsWith(".png") ||
            normalized.endsWith(".jpg") ||
            normalized.endsWith(".jpeg") ||
            normalized.endsWith(".gif")
}
