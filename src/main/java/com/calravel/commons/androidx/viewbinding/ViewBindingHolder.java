/*
 * Ties a RecyclerView holder to a view binding: the holder keeps the binding and uses its root as
 * the item view.
 */
package com.calravel.commons.androidx.viewbinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * A view holder whose item view is the root of a view binding inflated into the parent.
 */
public abstract class ViewBindingHolder<T extends ViewBinding> extends RecyclerView.ViewHolder {

    protected final T binding;

    protected ViewBindingHolder(ViewBindings.InflateFunction3<T> inflate, ViewGroup parent) {
        // attachToParent is false because RecyclerView adds the item view itself; parent is still
        // passed so the root gets the parent's layout params.
        this(inflate.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    protected ViewBindingHolder(T binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
