package com.calravel.model

import android.content.res.Configuration
import com.calravel.pma.common.rbm.entity.ElementOverlay
import com.calravel.pma.common.rbm.entity.StationLayout

/**
 * Picks one thumbnail overlay at random on each call, so repeated calls may return different
 * overlays; NO_OVERLAY stands in when none is a thumbnail.
 */
fun StationLayout.searchThumbnailOverlay(): ElementOverlay =
    elementOverlays.filter { it.isTypeThumbnail }
        .let { if (it.isEmpty()) ElementOverlay.NO_OVERLAY else it.random() }

val StationLayout.isTypeHtml: Boolean
    get() = "HTML".equals(layoutType, ignoreCase = true)

val StationLayout.isTypePlaylist: Boolean
    get() = "Playlist".equals(layoutType, ignoreCase = true)

/**
 * Unlike isOrientationLandscape and isOrientationPortrait, this match is case-sensitive, so
 * "landscape" gives null here.
 */
val StationLayout.orientationParsed: Int?
    get() = when (orientation) {
        "Landscape" -> Configuration.ORIENTATION_LANDSCAPE
        "Portrait" -> Configuration.ORIENTATION_PORTRAIT
        else -> null
    }

val StationLayout.screenSizeParsed: ScreenSize?
    get() = screenSize?.let { ScreenSize.parse(it) }

val StationLayout.isOrientationLandscape: Boolean
    get() = orientation.equals("Landscape", true)

val StationLayout.isOrientationPortrait: Boolean
    get() = orientation.equals("Portrait", true)

fun StationLayout.matchScreenOrientation(screenOrientation: Int) =
    (screenOrientation == Configuration.ORIENTATION_PORTRAIT && isOrientationPortrait) ||
            (screenOrientation == Configuration.ORIENTATION_LANDSCAPE && isOrientationLandscape)

fun StationLayout.matchScreenSize(screenSize: ScreenSize) =
    (screenSize.stringValue.equals(this.screenSize, true))

/**
 * Keeps the elements for which [isExact] is true. If there are none, keeps the ones for which
 * it is null; if there are none of those either, keeps the whole list.
 */
fun <T> List<T>.filterByCriteria(isExact: T.() -> Boolean?) : List<T> {
    val undecided = mutableListOf<T>()
    val exact = mutableListOf<T>()
    for (e in this) {
        when (e.isExact()) {
            true -> exact.add(e)
            false -> {}
            null -> undecided.add(e)
        }
    }
    // Falls back in order: exact matches, then undecided ones, then the whole list, so the result
    // is empty only when the input is.
    return exact.ifEmpty { undecided }.ifEmpty { this }
}

/**
 * Returns every element sharing the smallest key, in input order; ties are all kept. A list of
 * zero or one element is returned as is.
 */
fun <T, R: Comparable<R>> List<T>.minimalsBy(selector: (T)->R): List<T> {
    val s = size
    return if (s <= 1)
        this
    else {
        val i = iterator()
        val f = i.next()
        var min = selector(f)
        var selected = mutableListOf(f)
        while (i.hasNext()) {
            val e = i.next()
            val current = selector(e)
            if (current.compareTo(min)<0) {
                min = current
                selected= mutableListOf(e)
            } else {
                // Equal keys join the current group; a strictly smaller key starts a new group.
                if (current == min)
                    selected.add(e)
            }
        }
        selected
    }
}

/**
 * The key is selector(it).compareTo(target), so only its sign-like value counts: elements below
 * target sort first, not the nearest ones.
 */
fun <T, R: Comparable<R>> List<T>.closestTo(target: R, selector: (T) -> R): List<T> =
    this.minimalsBy { selector(it).compareTo(target) }

fun List<StationLayout>.closestByScreenSize(target: ScreenSize): List<StationLayout> =
    closestByScreenSize(target) { screenSizeParsed == it }

/**
 * Tries the target size, then neighbours in a fixed order (smaller sizes lean up, larger ones lean
 * down); if no size matches at all, the whole list is returned.
 */
fun <T> List<T>.closestByScreenSize(target: ScreenSize, matcher: T.(target: ScreenSize) -> Boolean): List<T> {
    fun pick(target: ScreenSize): List<T>? = filterOrNull { matcher(target) }
    return when (target) {
        ScreenSize.SMALL -> pick(ScreenSize.SMALL) ?: pick(ScreenSize.MEDIUM) ?: pick(ScreenSize.LARGE) ?: pick(ScreenSize.XLARGE)
        ScreenSize.MEDIUM -> pick(ScreenSize.MEDIUM) ?: pick(ScreenSize.SMALL) ?: pick(ScreenSize.LARGE) ?: pick(ScreenSize.XLARGE)
        ScreenSize.LARGE -> pick(ScreenSize.LARGE) ?: pick(ScreenSize.XLARGE) ?: pick(ScreenSize.MEDIUM) ?: pick(ScreenSize.SMALL)
        ScreenSize.XLARGE -> pick(ScreenSize.XLARGE) ?: pick(ScreenSize.LARGE) ?: pick(ScreenSize.MEDIUM) ?: pick(ScreenSize.SMALL)
    } ?: this
}

/**
 * Filters list by [predicate] and returns null if result would be empty
 */
fun <T> List<T>.filterOrNull(predicate: T.() -> Boolean) : List<T>? {
    return filter(predicate).let { if (it.isEmpty()) null else it }
}

/**
 * Filters list by [predicate] and returns this list unchanged if result would be empty
 */
fun <T> List<T>.filterOrAll(predicate: T.() -> Boolean) : List<T> {
    return filter(predicate).let { if (it.isNotEmpty()) it else this }
}
