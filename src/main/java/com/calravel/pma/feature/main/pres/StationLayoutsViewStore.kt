/*
 * Holds, per integer id, a LiveData of item collections plus timestamp and scroll-position maps.
 * Callers observe a collection through contentLiveData and replace it through updateItems.
 */
package com.calravel.pma.feature.main.pres

import androidx.lifecycle.MutableLiveData
import com.calravel.commons.recyclerview.lifecycle.pres.MutableViewCollection
import com.calravel.commons.recyclerview.lifecycle.pres.ViewCollection
import com.calravel.commons.recyclerview.lifecycle.pres.orEmpty

class StationLayoutsViewStore {
    private val contentCache = LinkedHashMap<Int, MutableLiveData<ViewCollection<LiveItemViewType<*>>>>()

    val timestamps: MutableMap<Int, Long> = LinkedHashMap()
    val scrollPos: MutableMap<Int, Int> = LinkedHashMap()

    /**
     * The LiveData is created empty on first request, so observers can subscribe before any items
     * exist.
     */
    fun contentLiveData(id: Int) = contentCache.getOrPut(id) {
        MutableLiveData()
    }

    /**
     * The block gets a mutable form of the current items, which is empty when there is no LiveData
     * or value yet. Whatever it returns becomes the new value.
     */
    fun updateItems(id: Int, block: (MutableViewCollection<LiveItemViewType<*>>) -> ViewCollection<LiveItemViewType<*>>) {
        contentCache.compute(id) { _, value ->
            val oldItems = value?.value.orEmpty().toMutable()
            val newItems = block(oldItems)
            (value ?: MutableLiveData()).apply { this.value = newItems }
        }
    }
}
