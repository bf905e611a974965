/*
 * Fragments built on this class opt into the options menu in onCreate, so the host calls their
 * menu callbacks. getActionBar reaches the bar only through an AppCompatActivity host and yields
 * null otherwise. getModel is not injected: it reads the model from the application object on
 * every call.
 */
package com.calravel.app;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calravel.App;
import com.calravel.model.Model;

/**
 * Base of the app's fragment screens: they add their own options menu items, and reach the host's
 * action bar and the app model.
 */
public class BaseFragment extends Fragment {

    public BaseFragment() {
        super();
    }

    public BaseFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The host activity's support action bar, or null when detached or the host has none.
     */
    @Nullable
    public ActionBar getActionBar() {
        FragmentActivity activity = getActivity();
        return activity instanceof AppCompatActivity
                ? ((AppCompatActivity) activity).getSupportActionBar()
                : null;
    }

    public Model getModel() {
        // Read from App.ctx() rather than injected, so it works at any point in the fragment's
        // life, even before attachment.
        return App.ctx().model();
    }
}
