/*
 * Binds the pbs_visual_grid_v2_item_loading layout, whose root is one ProgressBar with no children
 * to resolve, so the binding just holds that view.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calravel.R;

public final class PbsVisualGridV2ItemLoadingBinding implements ViewBinding {
  @NonNull
  private final ProgressBar rootView;

  private PbsVisualGridV2ItemLoadingBinding(@NonNull ProgressBar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static PbsVisualGridV2ItemLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PbsVisualGridV2ItemLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that attaching is decided below by attachToParent alone.
    View root = inflater.inflate(R.layout.pbs_visual_grid_v2_item_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PbsVisualGridV2ItemLoadingBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // No id lookup is done; the only check is the cast, which throws ClassCastException if the
    // view is not a ProgressBar.
    return new PbsVisualGridV2ItemLoadingBinding((ProgressBar) rootView);
  }
}
