/*
 * Base view holder that gives each bound entry its own lifecycle and ViewModelStore, and turns
 * adapter calls into onCreate, onStart, onResume, onPause, onStop and onDestroy hooks. The adapter
 * calls bind, then attach and detach as the view enters and leaves the window, sends container
 * events while the holder is attached, and calls onViewRecycled at the end. With noLifecycle set,
 * as it is by default, each call invokes the hooks directly. Otherwise bind creates a
 * LifecycleRegistry, each later call moves its state, and the registry reports the resulting
 * events back to onStateChanged.
 */
package com.calravel.commons.recyclerview.lifecycle.ui

import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.Event.ON_ANY
import androidx.lifecycle.Lifecycle.Event.ON_CREATE
import androidx.lifecycle.Lifecycle.Event.ON_DESTROY
import androidx.lifecycle.Lifecycle.Event.ON_PAUSE
import androidx.lifecycle.Lifecycle.Event.ON_RESUME
import androidx.lifecycle.Lifecycle.Event.ON_START
import androidx.lifecycle.Lifecycle.Event.ON_STOP
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.calravel.commons.recyclerview.lifecycle.pres.ViewEntry
import com.calravel.commons.recyclerview.lifecycle.pres.ViewEntryViewModel
import com.calravel.commons.recyclerview.lifecycle.pres.ViewType
import kotlin.properties.ReadOnlyProperty

open class ViewCollectionHolder<T : ViewType<in D>, D : Any>(itemView: View) : RecyclerView.ViewHolder(itemView), LifecycleOwner, LifecycleEventObserver, ViewModelStoreOwner {

    private var boundEntry: ViewEntry<out D>? = null
    private var lifecycleRegistry: LifecycleRegistry? = null
    override val viewModelStore: ViewModelStore get() = _ViewModelStore
    private val _ViewModelStore = ViewModelStore()
    private val debugInfoIndex: Int
    /**
     * Holds this holder while a registry exists and null otherwise, so observers can follow each
     * binding's lifecycle.
     */
    val viewLifecycleOwnerLiveData = MutableLiveData<LifecycleOwner>()

    // When set, the lifecycle callbacks are called directly instead of through a LifecycleRegistry
    internal var noLifecycle = true

    inline fun <reified VM : ViewEntryViewModel<D>> entryViewModels(): ReadOnlyProperty<ViewCollectionHolder<*, D>, VM> {
        return ViewEntryViewModelProviderDelegate(VM::class, this)
    }

    /**
     * Returns null when nothing is bound, whereas getEntry throws; the cast is unchecked.
     */
    fun get_entry() = boundEntry?.let {
        @Suppress("UNCHECKED_CAST")
        it as ViewEntry<D>
    }

    fun set_entry(value: ViewEntry<out D>?) {
        boundEntry = value
    }

    fun getEntry(): ViewEntry<D> {
        boundEntry?.let {
            @Suppress("UNCHECKED_CAST")
            return it as ViewEntry<D>
        } ?: throw IllegalStateException("entry is not bound to view-holder yet")
    }

    override
    /**
     * Readable only between bind and recycle with the registry enabled; otherwise it throws, with
     * a message that depends on noLifecycle.
     */
    val lifecycle: Lifecycle get() =
        lifecycleRegistry ?: error(if (noLifecycle) "lifecycle is disabled" else "can't subscribe in out of view-bing-recycle lifecycle")

    private fun setLifecycleRegistry(value: LifecycleRegistry?) {
        lifecycleRegistry = value
        viewLifecycleOwnerLiveData.value = if (value == null) null else this
    }

    internal fun bind(any: Any) {
        Log.d(TAG, "create owner")
        @Suppress("UNCHECKED_CAST")
        val value = any as ViewEntry<D>
        boundEntry = value
        onBind(value.value)
        if (noLifecycle) {
            onCreate()
            return
        }
        setLifecycleRegistry(LifecycleRegistry(this))
        lifecycleRegistry!!.addObserver(this)
        // Setting CREATED makes the registry emit ON_CREATE to this observer, which calls onCreate
        // and matches the direct path above.
        lifecycleRegistry!!.currentState = Lifecycle.State.CREATED
    }

    internal fun onViewRecycled() {
        if (noLifecycle) {
            onDestroy()
            return
        }
        // Moving to DESTROYED emits any needed ON_PAUSE and ON_STOP, then ON_DESTROY; the registry
        // is then dropped, so lifecycle throws until the next bind.
        lifecycleRegistry!!.currentState = Lifecycle.State.DESTROYED
        setLifecycleRegistry(null)
    }

    internal fun onViewDetachedFromWindow() {
        if (noLifecycle) {
            onPause()
            onStop()
            return
        }
        // Dropping from RESUMED to CREATED emits ON_PAUSE, then ON_STOP.
        lifecycleRegistry!!.currentState = Lifecycle.State.CREATED
    }

    internal fun onViewAttachedToWindow() {
        if (noLifecycle) {
            onStart()
            onResume()
            return
        }
        // From CREATED this emits ON_START, then ON_RESUME.
        lifecycleRegistry!!.currentState = Lifecycle.State.RESUMED
    }

    internal fun handleContainerLifecycleEvent(event: Lifecycle.Event) {
        if (noLifecycle) {
            when (event) {
                ON_CREATE -> onCreate()
                ON_START -> onStart()
                ON_RESUME -> onResume()
                ON_PAUSE -> onPause()
                ON_STOP -> onStop()
                ON_DESTROY -> onDestroy()
                else -> Unit
            }.let { return }
        }
        // The registry moves to the state that follows the event, so container events can take an
        // attached holder below RESUMED or back to it.
        lifecycleRegistry!!.handleLifecycleEvent(event)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            ON_CREATE -> onCreate()
            ON_START -> onStart()
            ON_RESUME -> onResume()
            ON_PAUSE -> onPause()
            ON_STOP -> onStop()
            ON_ANY -> Unit
            ON_DESTROY -> onDestroy()
        }
    }

    open fun onBind(item: D) = Unit

    open fun onCreate() = Unit

    open fun onStart() = Unit

    open fun onResume() = Unit

    open fun onPause() = Unit

    open fun onStop() = Unit

    open fun onDestroy() = Unit

    companion object {
        private var index = 0
        private const val TAG = "ViewCollectionHolder"

        /**
         * Each read returns the current count and then increments it, giving holders distinct
         * debug indices in construction order.
         */
        internal val nextIndex: Int get() = index++
    }

    init {
        bindingAdapter
        debugInfoIndex = nextIndex
    }
}
