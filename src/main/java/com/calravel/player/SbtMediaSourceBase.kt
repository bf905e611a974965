/*
 * Holds a copy of the items and answers navigation with SbtPlayer.INDEX_UNSET at the ends.
 * Preparing the whole source does no work: from IDLE it switches straight to DONE and notifies.
 * Per-item URI resolution runs through SbtMediaSourcePreparation objects cached by index, which
 * call back into onItemPrepared and onItemPrepError. cancel() disposes them and blocks success
 * callbacks until prepare() runs again from IDLE.
 */
package com.calravel.player

import android.util.SparseArray

internal class SbtMediaSourceBase(items: List<SbtMediaItem>): SbtMediaSource {
    override var listener: SbtMediaSource.Listener? = null
    override var preparationState: SbtMediaSource.PreparationState = SbtMediaSource.PreparationState.IDLE
        private set

    override fun getItem(index: Int): SbtMediaItem {
        if (index < 0 || index >= size)
            throw IndexOutOfBoundsException()
        return items[index]
    }

    override val firstItemIndex: Int get() {
        return when {
            size > 0 -> 0
            else -> SbtPlayer.INDEX_UNSET
        }
    }

    /**
     * Only the last index and out-of-range values give INDEX_UNSET; with size 3, index 1 gives 2
     * and index 2 gives INDEX_UNSET.
     */
    override fun getNextItemIndex(index: Int): Int {
        return when {
            index >= 0 && index < size - 1 -> index + 1
            else -> SbtPlayer.INDEX_UNSET
        }
    }

    /**
     * With size 3, index 2 gives 1, while index 0 or any value outside 0 until size gives
     * INDEX_UNSET.
     */
    override fun getPreviousItemIndex(index: Int): Int {
        return when {
            index in 1 until size -> index - 1
            else -> SbtPlayer.INDEX_UNSET
        }
    }

    override val items: List<SbtMediaItem>
    override val size: Int get() = items.size

    override fun prepare() {
        when (preparationState) {
            SbtMediaSource.PreparationState.IDLE -> {
                cancelled = false
                prepareSourceInternal()
            }
            SbtMediaSource.PreparationState.PREPARING -> {
                // do nothing
            }
            // Repeating the notification lets a listener attached after preparation still hear
            // about it.
            SbtMediaSource.PreparationState.DONE -> {
                notifyPrepared()
            }
        }
    }

    override fun prepareItem(index: Int) {
        getPreparation(index).execute()
    }

    override fun cancel() {
        cancelled = true
        preparationState = SbtMediaSource.PreparationState.IDLE

        for (i in 0 until preparations.size()) {
            val preparation = preparations.valueAt(i)
            preparation.cancel()
        }
    }

    private var cancelled : Boolean = false
    private val preparations = SparseArray<SbtMediaSourcePreparation>()

    private fun prepareSourceInternal() {
        preparationState = SbtMediaSource.PreparationState.DONE
        notifyPrepared()
    }

    private fun notifyPrepared() {
        listener?.onSourcePrepared()
    }

    /**
     * Creates one preparation per index on first use; its constructor calls getItem, so an invalid
     * index throws here.
     */
    private fun getPreparation(index: Int): SbtMediaSourcePreparation {
        var preparation = preparations.get(index)
        if (preparation == null) {
            preparation = SbtMediaSourcePreparation(this, index)
            preparations.put(index, preparation)
        }
        return preparation
    }

    override fun toString(): String {
        return "SbtMediaSourceBase{items=$items, preparationState=$preparationState, listener=$listener}"
    }

    override fun hashCode(): Int {
        return _hashCode
    }

    private val _hashCode : Int

    init {
        this.items = ArrayList(items)

        var hash = 0
        for (item in items) {
            // Combines each item's originalUri in order, so the same URIs in another order usually
            // hash differently.
            hash = 31 * hash + item.originalUri.hashCode()
        }
        _hashCode = hash
    }

    fun onItemPrepared(index: Int, item: SbtMediaItem) {
        if (!cancelled) {
            listener?.onItemPrepared(index, item)
        }
    }

    fun onItemPrepError(index: Int, item: SbtMediaItem, throwable: Throwable) {
        // Dropping the failed preparation makes the next prepareItem build a fresh one and retry.
        preparations.remove(index)
        listener?.onItemError(index, item, throwable)
    }
}
