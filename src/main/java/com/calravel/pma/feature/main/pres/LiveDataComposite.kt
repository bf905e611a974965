/*
 * MutableLiveData that runs caller-supplied blocks, with itself as receiver, when it gains its
 * first active observer or loses its last.
 */
package com.calravel.pma.feature.main.pres

import androidx.lifecycle.MutableLiveData

class LiveDataComposite<T>(
    val onActiveBlock: LiveDataComposite<T>.() -> Unit = {},
    val onInactiveBlock: LiveDataComposite<T>.() -> Unit = {},
) : MutableLiveData<T>() {
    override fun onActive() {
        onActiveBlock(this)
    }

    override fun onInactive() {
        onInactiveBlock(this)
    }
}
