package com.calravel.pma.feature.main.data

import com.calravel.pma.feature.main.interactor.SelectedChannelIdRepo

import javax.inject.Inject

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * A container for the currently selected channel id represented by a shared flow.
 */
class SelectedChannelIdMem @Inject constructor() : SelectedChannelIdRepo {

    /**
     * Replay of 1 with DROP_OLDEST makes tryEmit always succeed and keeps only the latest id.
     */
    private val sharedFlow = MutableSharedFlow<Int>(
        replay = 1,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.DROP_OLDEST // We keep a simple cache of 1 value so that new subscribers get a callback immediately
    )
    private val updates: Flow<Int> = sharedFlow

    /**
     * Returns 0 until an id has been set.
     */
    override fun getSelectedChannelId() = sharedFlow.replayCache.takeIf { it.isNotEmpty() }?.get(0) ?: 0

    override fun setSelectedChannelId(id: Int) {
        // Cannot suspend or fail under this buffer setup; emitting the current id again still
        // reaches collectors, since a shared flow does not skip duplicates.
        sharedFlow.tryEmit(id)
    }

    /**
     * New collectors first receive the last id set, if any, then every later one.
     */
    override fun getUpdates(): Flow<Int> {
        return updates
    }
}
