/*
 * FavoriteManagerImpl implements this for one station. favorites cannot be assigned; it changes
 * only when a whole new list is passed to store.
 */
package com.calravel.pma.feature.favorites.entity

/**
 * A station's favourites: whether they show on the live screen, where, and which.
 */
interface FavoriteManager {

    var isEnabled: Boolean

    var layoutPosition: Int

    val favorites: List<FavoriteItem>

    fun store(items: List<FavoriteItem>)

    object hacks {
        /**
         * The live screen holds no observer of the favourites, so it redraws after each change.
         */
        fun shouldUpdateUiOnLiveFragment() = true
    }
}
