/*
 * Binds the pbs_grid_empty layout, a FrameLayout root containing one TextView with the id empty.
 * The inflate overloads inflate detached, attach on request and call bind, which finds the
 * TextView under the root or throws naming it. PbsGridStationLayoutBinding finds the included root
 * of this layout and calls bind on it directly rather than inflating.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;

public final class PbsGridEmptyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView empty;

  private PbsGridEmptyBinding(@NonNull FrameLayout rootView, @NonNull TextView empty) {
    this.rootView = rootView;
    this.empty = empty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PbsGridEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PbsGridEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns this layout's root only because attaching is off; with it on, parent
    // would be returned and passed to bind.
    View root = inflater.inflate(R.layout.pbs_grid_empty, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PbsGridEmptyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The lookup searches below the given root; when PbsGridStationLayoutBinding passes an
      // included view found under this same id, the search below it reaches the inner TextView.
      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      // The FrameLayout cast throws ClassCastException if the view passed in has another type,
      // including an included view whose root differs.
      return new PbsGridEmptyBinding((FrameLayout) rootView, empty);
    }
    // There is only one lookup, so a break always means the empty TextView itself was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
