/*
 * Binds the pbs_visual_grid_v2_item_day_delimiter layout, whose root is a single TextView, so
 * there are no children to look up and the binding simply holds that view; inflate creates it and
 * bind wraps an existing one.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calravel.R;

public final class PbsVisualGridV2ItemDayDelimiterBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private PbsVisualGridV2ItemDayDelimiterBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PbsVisualGridV2ItemDayDelimiterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PbsVisualGridV2ItemDayDelimiterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; the view joins the parent in the next step, only if
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.pbs_visual_grid_v2_item_day_delimiter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PbsVisualGridV2ItemDayDelimiterBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new PbsVisualGridV2ItemDayDelimiterBinding((TextView) rootView);
  }
}
