/*
 * Lets a RecyclerView holder be built directly from a binding's generated inflate function; the
 * binding stays reachable for binding rows.
 */
package com.calravel.commons.extension.androidx.viewbinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * A view holder whose item view is the root of a view binding inflated into the parent.
 */
open class ViewBindingHolder<T : ViewBinding>(val binding: T) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The parent supplies the context and layout params. Passing false leaves attaching the row to
     * RecyclerView, which would fail if the view were already attached.
     */
    constructor(parent: ViewGroup, factory: (LayoutInflater, ViewGroup, Boolean) -> T) :
        this(factory(LayoutInflater.from(parent.context), parent, false))
}
