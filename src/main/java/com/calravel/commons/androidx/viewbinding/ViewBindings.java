/*
 * Holds only InflateFunction3, which matches a binding class's static inflate(LayoutInflater,
 * ViewGroup, boolean). A method reference to that inflate can therefore be passed where a binding
 * must be inflated, as ViewBindingHolder does.
 */
package com.calravel.commons.androidx.viewbinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

public final class ViewBindings {

    private ViewBindings() {
    }

    /**
     * The three-argument {@code inflate} of a generated binding class.
     */
    @FunctionalInterface
    public interface InflateFunction3<T extends ViewBinding> {
        T inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent);
    }
}
