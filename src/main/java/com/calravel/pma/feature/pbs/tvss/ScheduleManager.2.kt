package com.calravel.pma.feature.pbs.tvss

import com.calravel.pma.feature.pbs.tvss.data.dto.Image

/**
 * A null external_profile never matches; the check is a prefix test, so "BannerWide" also counts
 * as Banner.
 */
private fun Image.hasProfile(profilePrefix: String): Boolean =
    external_profile?.startsWith(profilePrefix) == true

/**
 * Ratio matching is exact string equality, so a null or differently formatted ratio such as "16x9"
 * never counts as 16:9.
 */
internal fun Image.isImage16x9(): Boolean = "16:9" == ratio

internal fun Image.isImageBanner(): Boolean = isImage16x9() && hasProfile("Banner")

internal fun Image.isImageStaple(): Boolean = isImage16x9() && hasProfile("Staple")

internal fun Image.isImageIconic(): Boolean = isImage16x9() && hasProfile("Iconic")

/**
 * Wraps [delegate] so that elements already pulled from it are buffered and replayed
 * on later iterations, while the delegate itself is iterated only once.
 */
fun <T> memoizedSequence(delegate: Sequence<T>): Sequence<T> {
    val iter = delegate.iterator()
    val buffer = mutableListOf<T>()
    return sequence {
        // Each new iteration first replays everything buffered so far, then keeps pulling from the
        // shared iterator, so items fetched by any iterator are seen by all later ones.
        yieldAll(buffer)
        while (iter.hasNext()) {
            val next = iter.next()
            buffer.add(next)
            yield(next)
        }
    }
}
