/*
 * Subclasses call navigate, which stores the request in a LiveData that the screen observes
 * through navigation, and the pending flag limits each stored request to one delivery.
 */
package com.calravel.pma.common.arch.presenter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.calravel.pma.core.navigation.NavigationRequest
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A view model that asks its screen to navigate: each request given to [navigate] reaches the
 * observer of [navigation] once.
 */
abstract class BaseViewModel : ViewModel() {

    private val navigationRequests = object : MutableLiveData<NavigationRequest>() {
        private val pending = AtomicBoolean(false)

        override fun observe(owner: LifecycleOwner, observer: Observer<in NavigationRequest>) {
            // When a new observer subscribes, LiveData replays the latest value, but the flag is
            // already false, so that replay is dropped, for example after a rotation.
            super.observe(owner) { if (pending.compareAndSet(true, false)) observer.onChanged(it) }
        }

        override fun setValue(value: NavigationRequest?) {
            // The flag must be set before super.setValue, because super delivers to active
            // observers at once and they must find it already set.
            pending.set(true)
            super.setValue(value)
        }
    }

    val navigation: LiveData<NavigationRequest> get() = navigationRequests

    protected fun navigate(request: NavigationRequest) {
        navigationRequests.value = request
    }
}
