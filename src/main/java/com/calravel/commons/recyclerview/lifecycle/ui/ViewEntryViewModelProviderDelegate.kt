/*
 * Lazily creates a ViewEntryViewModel for a ViewCollectionHolder and keeps it in step with the
 * holder's view lifecycle. Creating the delegate clears the holder's noLifecycle flag. The first
 * property read builds the model from the holder's ViewModelStore and the bound adapter's default
 * factory, caches it, and registers a forever observer that attaches the model to the current
 * entry or detaches it. Reads are only valid while the holder is bound to a ViewCollectionAdapter.
 */
package com.calravel.commons.recyclerview.lifecycle.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.calravel.commons.recyclerview.lifecycle.pres.ViewEntryViewModel
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

class ViewEntryViewModelProviderDelegate<VM : ViewEntryViewModel<D>, D : Any>(
    private val vmClass: KClass<VM>,
    viewCollectionHolder: ViewCollectionHolder<*, D>,
) : ReadOnlyProperty<ViewCollectionHolder<*, D>, VM> {

    private var vm: VM? = null

    init {
        // This runs when the delegate is created, so the flag is cleared even if the property is
        // never read.
        viewCollectionHolder.noLifecycle = false
    }

    override fun getValue(thisRef: ViewCollectionHolder<*, D>, property: KProperty<*>): VM {
        // The local copy lets the compiler treat it as non-null, and the observer lambda captures
        // this exact instance.
        var vm = vm
        if (vm == null) {
            vm = provideViewModel(thisRef)
            this.vm = vm
            // Attach the VM to the bound entry while the view lifecycle exists, detach when it goes away
            thisRef.viewLifecycleOwnerLiveData.observeForever { o: LifecycleOwner? ->
                if (o == null) vm.detach()
                else vm.attach(thisRef.getEntry())
            }
        }
        return vm
    }


    /**
     * Each check throws IllegalStateException: when the holder is unbound, when the adapter is not
     * a ViewCollectionAdapter, or when the adapter has no default factory provider. If the
     * holder's store already holds a model of vmClass, the provider returns that one.
     */
    private fun provideViewModel(holder: ViewCollectionHolder<*, D>): VM {
        val adapter = holder.bindingAdapter ?: throw IllegalStateException("VM should be used within holder's bind-recycle lifecycle")
        if (adapter !is ViewCollectionAdapter<*, *>) throw IllegalStateException("VM should be used with ViewCollectionAdapter")
        val vmHandler = adapter.defaultVmFactoryProvider ?: throw IllegalStateException("in order to create VM pass instance of HasDefaultViewModelProviderFactory")
        val viewModelProvider = ViewModelProvider(holder.viewModelStore, vmHandler.defaultViewModelProviderFactory, vmHandler.defaultViewModelCreationExtras)
        return viewModelProvider[vmClass.java]
    }

}
