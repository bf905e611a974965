/*
 * Lets a ViewModel be bound to a list entry. attach stores the entry, opens a fresh main-thread
 * coroutine scope and calls the hook. detach calls the hook, then cancels and drops the scope.
 */
package com.calravel.commons.recyclerview.lifecycle.pres

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

open class ViewEntryViewModel<D>: ViewModel() {
    private var attachedEntry: ViewEntry<out D>? = null
    private var _childViewModelScope: CoroutineScope? = null

    /**
     * Throws IllegalStateException when no entry is held. The cast is unchecked against D.
     */
    val entry get() = attachedEntry as? ViewEntry<D> ?:
        error("accessing view collection entry while view-model is detached")

    // lifecycleScope equivalent for detached viewModel
    val entryScope get() = _childViewModelScope ?:
        error("can't use entry scope while vm and entry detached")

    internal fun attach(entry: ViewEntry<out D>) {
        attachedEntry = entry
        // With SupervisorJob, one failing child coroutine does not cancel its siblings or the
        // scope.
        _childViewModelScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        onEntryAttached(entry)
    }

    internal fun detach() {
        // The hook runs before cancellation, so subclasses can still use entryScope inside it.
        onEntryDetached()
        _childViewModelScope?.cancel()
        _childViewModelScope = null
    }

    open fun onEntryAttached(entry: ViewEntry<out D>) {}
    open fun onEntryDetached() {}
}
