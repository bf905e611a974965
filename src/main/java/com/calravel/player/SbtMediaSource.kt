/*
 * Contract for an ordered list of media items with index navigation, whole-source and per-item
 * preparation, and one listener that receives the outcomes.
 */
package com.calravel.player

interface SbtMediaSource {
    enum class ContentType { ITEM_LIVE, ITEM_ON_DEMAND, ITEM_VIDEO, ON_DEMAND_PLAYLIST, UNKNOWN }

    val items: List<SbtMediaItem>
    var listener: Listener?
    val preparationState: PreparationState
    val firstItemIndex: Int
    val size: Int

    fun getItem(index: Int): SbtMediaItem
    fun getNextItemIndex(index: Int): Int
    fun getPreviousItemIndex(index: Int): Int

    fun prepare()
    fun prepareItem(index: Int)
    fun cancel()

    interface Listener {
        fun onSourcePrepared()
        fun onSourceError()
        fun onItemPrepared(index: Int, item: SbtMediaItem)
        fun onItemError(index: Int, item: SbtMediaItem, throwable: Throwable)
    }

    enum class PreparationState {
        IDLE,
        PREPARING,
        DONE
    }

    companion object {
        /**
         * True for a null source as well as for one of size zero, so callers need no separate null
         * check.
         */
        fun SbtMediaSource?.isNullOrEmpty() : Boolean = this == null || isEmpty()
        fun SbtMediaSource.isEmpty() : Boolean = size == 0
        /**
         * Prepared means the state has reached DONE.
         */
        fun SbtMediaSource.isPrepared() : Boolean = preparationState == PreparationState.DONE
    }
}
