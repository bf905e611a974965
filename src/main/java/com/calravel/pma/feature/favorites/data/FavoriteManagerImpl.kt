/*
 * Backs FavoriteManager with the per-station Store. Each property reads or writes the matching
 * Store preference on every access, and nothing is cached here, so every read goes back to the
 * Store.
 */
package com.calravel.pma.feature.favorites.data

import com.calravel.pma.feature.favorites.entity.FavoriteItem
import com.calravel.pma.feature.favorites.entity.FavoriteManager

/**
 * The favourites of one station, kept in its [Store]; each preference has a non-null default.
 */
class FavoriteManagerImpl(stationId: Int) : FavoriteManager {

    private val prefs = Store(stationId)

    override var isEnabled: Boolean
        get() = prefs.enabled.get()!!
        set(value) = prefs.enabled.set(value)

    override var layoutPosition: Int
        get() = prefs.position.get()!!
        set(value) = prefs.position.set(value)

    override val favorites: List<FavoriteItem>
        get() = prefs.items.get()!!

    /**
     * Hands the whole list to the Store in one set call, and nothing merges it with the stored
     * list.
     */
    override fun store(items: List<FavoriteItem>) = prefs.items.set(items)
}
