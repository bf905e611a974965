/*
 * Implements the shared playback state machine and item navigation over a SbtMediaSource, leaving
 * media handling to subclasses through onItemPrepared, doPlay, doPause, doStop and the view hooks.
 * prepare attaches a SourceListener and starts the source. The source's onSourcePrepared picks an
 * item and asks the source to prepare it, and its onItemPrepared hands that item to the subclass
 * together with the current play-when-ready flag. The report helpers set playbackState and post to
 * listeners through MainThreadListeners, so listeners hear of changes later, on the main thread.
 */
package com.calravel.player.base

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.calravel.player.SbtMediaItem
import com.calravel.player.SbtMediaSource
import com.calravel.player.SbtMediaSource.Companion.isEmpty
import com.calravel.player.SbtMediaSource.Companion.isNullOrEmpty
import com.calravel.player.SbtMediaSource.Companion.isPrepared
import com.calravel.player.SbtPlayer
import com.calravel.player.SbtPlayer.AdEvent
import com.calravel.player.SbtPlayer.Companion.INDEX_UNSET
import com.calravel.player.SbtPlayer.PlaybackState
import com.calravel.player.SbtPlayerException
import com.calravel.player.stream.icy.OnIcyMetadataListener

abstract class SbtPlayerBase : SbtPlayer {

    private var visualOutContainer: ViewGroup? = null
    private val playerListeners = MainThreadListeners()
    /**
     * One listener instance serves every source, and prepare detaches it from the previous source
     * before cancelling that source.
     */
    private val sourceListener: SourceListener = SourceListener()
    override var mediaSource: SbtMediaSource? = null
        protected set
    override var currentItemIndex: Int = INDEX_UNSET
        protected set
    @Volatile
    override var playbackState: PlaybackState = PlaybackState.IDLE
        protected set
    @Volatile
    override var isPlayWhenReady: Boolean = false
        set(value) {
            // Acts only on a real change. maybePlay reaches the subclass only in READY; in other
            // states the flag is read later, when an item is prepared.
            if (field != value) {
                field = value
                maybePlay()
            }
        }

    override fun setIcyMetaDataListener(listener: OnIcyMetadataListener?) { /* do nothing */ }

    override fun setUseController(useController: Boolean) { /* do nothing */ }

    override fun prepare(source: SbtMediaSource, itemIndex: Int) {
        // Clearing the old source's listener before cancel means any callbacks that source raises
        // afterwards no longer reach this player.
        if (mediaSource != null) {
            mediaSource!!.listener = null
            mediaSource!!.cancel()
        }
        mediaSource = source
        currentItemIndex = itemIndex
        // An already prepared, empty source jumps straight to ENDED without passing through
        // PREPARING. Otherwise PREPARING is posted before source.prepare, so it is queued ahead of
        // the events that follow.
        if (source.isPrepared() && source.isEmpty()) {
            transitToEnded()
        } else {
            reportPreparing()
            source.listener = sourceListener
            source.prepare()
        }
    }

    override fun prepare(source: SbtMediaSource, resetPosition: Boolean) {
        // With resetPosition false and currentItemIndex 3, the new source is prepared at item 3.
        // With true, it starts from its first item.
        prepare(source, if (resetPosition) INDEX_UNSET else currentItemIndex)
    }

    override fun prepare(source: SbtMediaSource) {
        prepare(source, INDEX_UNSET)
    }

    override fun hasNext(): Boolean {
        val nextItemIndex = getNextItemIndex()
        return nextItemIndex != INDEX_UNSET
    }

    override fun hasPrevious(): Boolean {
        val previousItemIndex = getPreviousItemIndex()
        return previousItemIndex != INDEX_UNSET
    }

    override fun next() {
        if (hasNext()) {
            val nextItemIndex = getNextItemIndex()
            seekToItemImpl(nextItemIndex)
        }
    }

    override fun previous() {
        if (hasPrevious()) {
            val previousItemIndex = getPreviousItemIndex()
            seekToItemImpl(previousItemIndex)
        }
    }

    override fun seekToItem(index: Int) {
        // Seeking to the current item does nothing, so that item is not restarted.
        if (index != currentItemIndex) {
            seekToItemImpl(index)
        }
    }

    override fun stop() {
        // Does nothing when the player is already IDLE or has no source. Pending listener posts
        // are cleared before IDLE is reported, so IDLE is still delivered while older undelivered
        // events are dropped.
        if (playbackState == PlaybackState.IDLE || mediaSource == null) return
        mediaSource!!.cancel()
        doStop()
        playerListeners.cleanQueue()
        reportIdle()
    }

    override fun addPlayerListener(listener: SbtPlayer.Listener) {
        playerListeners.add(listener)
    }

    override fun removePlayerListener(listener: SbtPlayer.Listener) {
        playerListeners.remove(listener)
    }

    @CallSuper
    override fun setVisualOutContainer(visualOutContainer: ViewGroup?) {
        // Passing the current container does nothing. Replacing one container with another
        // detaches the old one before attaching the new one with the new container's context.
        if (visualOutContainer === this.visualOutContainer) return
        if (visualOutContainer == null) {
            doInternalViewDetach(this.visualOutContainer!!)
        } else if (this.visualOutContainer == null) {
            doInternalViewAttach(visualOutContainer.context, visualOutContainer)
        } else {
            doInternalViewDetach(this.visualOutContainer!!)
            doInternalViewAttach(visualOutContainer.context, visualOutContainer)
        }
        this.visualOutContainer = visualOutContainer
    }

    @CallSuper
    override fun isStarted(): Boolean {
        return playbackState == PlaybackState.READY || playbackState == PlaybackState.PREPARING
    }

    override fun isPreparing(): Boolean {
        return playbackState == PlaybackState.PREPARING
    }

    /**
     * For example, READY with isPlayWhenReady false counts as paused, while PREPARING counts as
     * neither playing nor paused.
     */
    override fun isPlaying(): Boolean {
        return isPlayWhenReady && playbackState == PlaybackState.READY
    }

    override fun isPaused(): Boolean {
        return !isPlayWhenReady && playbackState == PlaybackState.READY
    }

    protected fun reportIdle() {
        playbackState = PlaybackState.IDLE
        notifyListeners(PlaybackState.IDLE)
    }

    protected fun reportPreparing() {
        playbackState = PlaybackState.PREPARING
        notifyListeners(PlaybackState.PREPARING)
    }

    protected fun reportReadyAndPlaying() {
        reportReady(true)
    }

    protected fun reportReadyAndPaused() {
        reportReady(false)
    }

    protected fun reportReady(playing: Boolean) {
        playbackState = PlaybackState.READY
        notifyListeners(PlaybackState.READY)
    }

    protected fun reportReady() {
        reportReady(isPlayWhenReady)
    }

    protected fun reportEnded() {
        // Moves on to the next item when the source has one, which reports an item transition
        // rather than a state change. Only the last item leads to ENDED.
        if (hasNext()) {
            next()
        } else {
            transitToEnded()
        }
    }

    protected fun reportItemTransition(source: SbtMediaSource?, item: SbtMediaItem?, index: Int) {
        playerListeners.onItemTransition(source!!, item!!, index)
    }

    protected fun reportError(details: Any?) {
        Log.w("SbtPlayerBase", "#notifyError(details = $details)")
        // Maps details to an exception: null gets an "Unknown Error" message, an
        // SbtPlayerException is reused, another Throwable is wrapped, and any other value goes in
        // the third constructor argument. The error is posted before doStop runs.
        val e = if (details == null) {
            SbtPlayerException("Unknown Error")
        } else if (details is SbtPlayerException) {
            details
        } else if (details is Throwable) {
            SbtPlayerException(details)
        } else {
            SbtPlayerException(null, null, details)
        }
        playerListeners.onError(e)
        doStop()
    }

    protected fun reportAdEvent(adEvent: AdEvent) {
        playerListeners.onAdEvent(adEvent)
    }

    protected fun getCurrentItem(): SbtMediaItem {
        return checkNotNull(mediaSource).getItem(currentItemIndex)
    }

    @SuppressLint("VisibleForTests")
    protected fun syncWithInternalPlayWhenReady(playWhenReady: Boolean) { //todo reconsider
        // Assigning through the property runs its setter, so in READY a change also calls doPlay
        // or doPause.
        if (this.isPlayWhenReady == playWhenReady) return
        this.isPlayWhenReady = playWhenReady
    }

    fun handleOnSourcePrepared() {
        val isSourcePreparedEmpty = mediaSource.isNullOrEmpty()
        if (isSourcePreparedEmpty) {
            // Sets ENDED and notifies listeners through transitToEnded.
            transitToEnded()

            return
        }
        // After prepare(source) the index is INDEX_UNSET. If the source's firstItemIndex is 0,
        // item 0 is then prepared and reported as the new item.
        if (currentItemIndex == INDEX_UNSET) {
            currentItemIndex = mediaSource!!.firstItemIndex
        }
        prepareItemInternal(currentItemIndex)
    }

    fun handleOnItemPrepared(index: Int, item: SbtMediaItem) {
        // shouldPlay is the flag as it stands at this moment, so a play or pause set during
        // PREPARING takes effect here.
        onItemPrepared(index, item, isPlayWhenReady)
    }

    protected abstract fun onItemPrepared(index: Int, item: SbtMediaItem, shouldPlay: Boolean)
    protected abstract fun doPlay()
    protected abstract fun doPause()
    protected abstract fun doStop()

    protected open fun doInternalViewAttach(context: Context, container: ViewGroup) {
        /* do nothing */
    }

    protected open fun doInternalViewDetach(container: ViewGroup) {
        /* do nothing */
    }

    private fun maybePlay() {
        if (playbackState == PlaybackState.READY) {
            if (isPlayWhenReady) {
                doPlay()
            } else {
                doPause()
            }
        }
    }

    private fun transitToEnded() {
        playbackState = PlaybackState.ENDED
        notifyListeners(PlaybackState.ENDED)
    }

    private fun getNextItemIndex(): Int {
        val src = mediaSource!!
        return src.getNextItemIndex(currentItemIndex)
    }

    private fun getPreviousItemIndex(): Int {
        val src = mediaSource!!
        return src.getPreviousItemIndex(currentItemIndex)
    }

    private fun seekToItemImpl(index: Int) {
        // The subclass stops the current item first. The index is then updated and PREPARING is
        // set directly, with no state callback, before the source is asked for the new item.
        doStop()
        currentItemIndex = index
        playbackState = PlaybackState.PREPARING
        prepareItemInternal(index)
    }

    private fun prepareItemInternal(index: Int) {
        val src = mediaSource!!
        // Listeners are told of the new item before the source is asked to prepare it.
        playerListeners.onItemTransition(src, src.getItem(index), index)
        src.prepareItem(index)
    }

    private fun notifyListeners(state: PlaybackState) {
        playerListeners.onPlayerStateChanged(state, isPlayWhenReady)
    }

    /**
     * An inner class, so each callback reaches this player's handlers. A source-level error
     * carries no details and so becomes "Unknown Error".
     */
    inner class SourceListener : SbtMediaSource.Listener {
        override fun onSourcePrepared() {
            handleOnSourcePrepared()
        }

        override fun onSourceError() {
            this@SbtPlayerBase.reportError(null)
        }

        override fun onItemPrepared(index: Int, item: SbtMediaItem) {
            handleOnItemPrepared(index, item)
        }

        override fun onItemError(index: Int, item: SbtMediaItem, throwable: Throwable) {
            this@SbtPlayerBase.reportError(throwable)
        }
    }

    private fun assertState(player: SbtPlayer, state: PlaybackState) {
        player.playbackState
    }
}
