/*
 * Binds the pbs_visual_grid_v2_item_short_program layout, a LinearLayout row whose only required
 * child is visualTitle. It shares that id with the full program row but needs neither a
 * description nor images. Inflate builds the tree and passes it to bind, which looks up the title
 * and throws naming the id if it is absent.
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

public final class PbsVisualGridV2ItemShortProgramBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView visualTitle;

  private PbsVisualGridV2ItemShortProgramBinding(@NonNull LinearLayout rootView, @NonNull TextView visualTitle) {
    this.rootView = rootView;
    this.visualTitle = visualTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PbsVisualGridV2ItemShortProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PbsVisualGridV2ItemShortProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pbs_visual_grid_v2_item_short_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PbsVisualGridV2ItemShortProgramBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // With a single lookup, any break means visualTitle was missing, so id always holds
    // R.id.visualTitle at the throw below.
    missingId: {
      id = R.id.visualTitle;
      TextView visualTitle = ViewBindings.findChildViewById(rootView, id);
      if (visualTitle == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout; another root type throws ClassCastException instead
      // of the missing-view error.
      return new PbsVisualGridV2ItemShortProgramBinding((LinearLayout) rootView, visualTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
