/*
 * Binds the pbs_visual_grid_v2_item_program layout: a LinearLayout row with a title, a description
 * and a LinearLayout for images. Inflate builds the tree, and bind resolves the three children by
 * id in description, images, title order. Bind throws with the resource name of the first child it
 * can't find. Unlike the short program row, this row requires all three views, so a tree holding
 * only visualTitle fails here at visualDescription.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;

public final class PbsVisualGridV2ItemProgramBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView visualDescription;

  /**
   * Typed as LinearLayout, so the view declared with this id must be a LinearLayout or a subclass
   * of it.
   */
  @NonNull
  public final LinearLayout visualImages;

  @NonNull
  public final TextView visualTitle;

  private PbsVisualGridV2ItemProgramBinding(@NonNull LinearLayout rootView, @NonNull TextView visualDescription, @NonNull LinearLayout visualImages, @NonNull TextView visualTitle) {
    this.rootView = rootView;
    this.visualDescription = visualDescription;
    this.visualImages = visualImages;
    this.visualTitle = visualTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PbsVisualGridV2ItemProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PbsVisualGridV2ItemProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pbs_visual_grid_v2_item_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PbsVisualGridV2ItemProgramBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.visualDescription;
      TextView visualDescription = ViewBindings.findChildViewById(rootView, id);
      if (visualDescription == null) {
        break missingId;
      }

      id = R.id.visualImages;
      // The generic lookup casts on assignment, so a view with this id that is not a LinearLayout
      // throws ClassCastException here instead of taking the missing-id path.
      LinearLayout visualImages = ViewBindings.findChildViewById(rootView, id);
      if (visualImages == null) {
        break missingId;
      }

      id = R.id.visualTitle;
      TextView visualTitle = ViewBindings.findChildViewById(rootView, id);
      if (visualTitle == null) {
        break missingId;
      }

      return new PbsVisualGridV2ItemProgramBinding((LinearLayout) rootView, visualDescription, visualImages, visualTitle);
    }
    // Reached only by a break; getResourceName turns the stored id into a readable name, so when
    // only the title is absent the message ends with visualTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
