/*
 * Wraps the main_web_activity layout, whose root is itself a FragmentContainerView, so there are
 * no child views to look up. inflate creates the view detached, attaches on request and calls
 * bind, which only checks for null and casts. The root and the content field therefore always
 * reference the same view object.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calravel.R;
import androidx.fragment.app.FragmentContainerView;

public final class MainWebActivityBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView content;

  private MainWebActivityBinding(@NonNull FragmentContainerView rootView, @NonNull FragmentContainerView content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static MainWebActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainWebActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the call return the container itself rather than parent.
    View root = inflater.inflate(R.layout.main_web_activity, parent, false);
    // Requires a non-null parent whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainWebActivityBinding bind(@NonNull View rootView) {
    // With no child lookups, this null check is the only validation bind performs before casting.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The same view fills both fields; a root that is not a FragmentContainerView throws
    // ClassCastException here.
    return new MainWebActivityBinding((FragmentContainerView) rootView, (FragmentContainerView) rootView);
  }
}
