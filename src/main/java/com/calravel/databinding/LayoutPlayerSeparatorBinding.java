/*
 * Wraps the single-view layout_player_separator in a binding whose only content is its root, so
 * there are no ids to look up. LayoutPlayerExpandedBinding calls bind here to wrap its included
 * separator.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calravel.R;

/**
 * View binding for layout_player_separator, a plain divider without child views.
 */
public final class LayoutPlayerSeparatorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private LayoutPlayerSeparatorBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayerSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_player_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerSeparatorBinding bind(@NonNull View rootView) {
    // This is the only failure bind can raise: a null root throws NullPointerException with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast to View accepts any view, so unlike the other bindings this one never fails on the
    // root's type.
    return new LayoutPlayerSeparatorBinding((View) rootView);
  }
}
