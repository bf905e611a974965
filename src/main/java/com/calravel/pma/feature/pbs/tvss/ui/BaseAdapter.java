/*
 * Subclasses give a count and build the view at each position, using the parent kept for them and
 * the inflater created once from the parent's context.
 */
package com.calravel.pma.feature.pbs.tvss.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the views of a sheet, one per position, for the parent they are added to.
 */
public abstract class BaseAdapter {
    private final ViewGroup mParent;
    private final LayoutInflater mLayoutInflater;

    protected BaseAdapter(ViewGroup parent) {
        mParent = parent;
        // The inflater follows the parent's context, so inflated views pick up that context's
        // theme.
        mLayoutInflater = LayoutInflater.from(parent.getContext());
    }

    protected LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    protected ViewGroup getParent() {
        return mParent;
    }

    public abstract int getCount();

    public abstract View getView(int position);
}
