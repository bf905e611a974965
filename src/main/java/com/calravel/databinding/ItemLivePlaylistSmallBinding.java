/*
 * Holds the program and title TextViews of the item_live_playlist_small row under a LinearLayout
 * root. bind looks both up by id and constructs the binding only when both exist.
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

/**
 * View binding for item_live_playlist_small; every field is required to exist in the layout.
 */
public final class ItemLivePlaylistSmallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * program and title are separate TextViews, and the binding sets no text on either.
   */
  @NonNull
  public final TextView program;

  @NonNull
  public final TextView title;

  private ItemLivePlaylistSmallBinding(@NonNull LinearLayout rootView, @NonNull TextView program, @NonNull TextView title) {
    this.rootView = rootView;
    this.program = program;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLivePlaylistSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLivePlaylistSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation keeps the return value the row root; the addView below needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_live_playlist_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLivePlaylistSmallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // program is checked first, so if both views are missing the exception names program.
    missingId: {
      id = R.id.program;
      TextView program = ViewBindings.findChildViewById(rootView, id);
      if (program == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout fails this cast.
      return new ItemLivePlaylistSmallBinding((LinearLayout) rootView, program, title);
    }
    // Maps the id left in id to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
