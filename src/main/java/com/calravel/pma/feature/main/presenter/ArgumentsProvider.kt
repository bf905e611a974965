/*
 * Passes Parcelable arguments into view models through a SavedStateHandle, which AndroidX fills
 * from a Fragment's arguments or an Activity's intent extras. There are two key schemes. One
 * shared key is written by putViewModelArguments and read by invoke(). Per-view-model keys are
 * built from the class's qualified name, written by putArgs and read by getValue when the provider
 * is used as a property delegate. The writer and the reader must use the same scheme and the same
 * view model class.
 */
package com.calravel.pma.feature.main.presenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import javax.inject.Inject

import kotlin.reflect.KProperty

class ArgumentsProvider<T : Parcelable> @Inject constructor(
    val savedStateHandle: SavedStateHandle
) {

    /**
     * Resolved on first access and then cached; throws IllegalStateException if nothing was stored
     * under the shared key.
     */
    private val arguments by lazy {
        savedStateHandle.get<T>(VIEW_MODEL_ARGUMENTS_KEY)
            ?: error("There were not passed arguments for view model")
    }

    operator fun invoke() = arguments
    operator fun <V> get(key: String): V? = savedStateHandle[key]

    /**
     * Enables `val args by provider` inside a view model. VM is inferred from thisRef, so the
     * delegating class must be the one passed to putArgs.
     */
    inline operator fun <reified VM : ViewModel> getValue(thisRef: VM, property: KProperty<*>): T {
        val vmName = checkNotNull(VM::class.qualifiedName) {
            "ViewModel class name issue. Class probably is local or vm is anonymous object"
        }
        return savedStateHandle.get<T>(viewModelArgsKey(vmName))
            ?: error("No arguments were passed for ${VM::class.qualifiedName}")
    }


    companion object {
        /**
         * The shared key is ArgumentsProvider's fully qualified name. Per-view-model keys append
         * "/" and the view model's name to it.
         */
        private val VIEW_MODEL_ARGUMENTS_KEY = ArgumentsProvider::class.qualifiedName!!

        fun Fragment.putViewModelArguments(args: Parcelable) {
            argumentsOrCreate().putParcelable(VIEW_MODEL_ARGUMENTS_KEY, args)
        }

        inline fun <reified VM : ViewModel> Fragment.putArgs(args: Parcelable) {
            argumentsOrCreate().putParcelable(viewModelArgsKey(VM::class.qualifiedName), args)
        }

        /**
         * Attaches a new Bundle when the fragment has none, so the puts above always have a
         * target.
         */
        fun Fragment.argumentsOrCreate() = arguments ?: Bundle().also { arguments = it }

        // Key under which arguments for the given view model class are stored
        fun viewModelArgsKey(vmName: String?) = VIEW_MODEL_ARGUMENTS_KEY + "/" + vmName

        inline fun <reified VM : ViewModel> Intent.putArgs(args: Parcelable) {
            putExtra(viewModelArgsKey(VM::class.qualifiedName), args)
        }

        inline fun <reified VM : ViewModel> Activity.putArgs(args: Parcelable) {
            intent.putExtra(viewModelArgsKey(VM::class.qualifiedName), args)
        }
    }
}
