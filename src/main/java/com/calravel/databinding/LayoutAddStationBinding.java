/*
 * Binds the layout_add_station tree to an object with typed fields for its TabPageIndicator,
 * ListView and side-index LinearLayout, each found once so callers skip repeated lookups. Both
 * inflate overloads build the tree and pass its root to bind, which looks up each child by id and
 * builds the binding. bind also works alone on a tree inflated elsewhere.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;
import com.calravel.pma.feature.main.view.TabPageIndicator;

public final class LayoutAddStationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabPageIndicator indicator;

  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout sideIndex;

  private LayoutAddStationBinding(@NonNull LinearLayout rootView, @NonNull TabPageIndicator indicator, @NonNull ListView list, @NonNull LinearLayout sideIndex) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.list = list;
    this.sideIndex = sideIndex;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAddStationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes in the XML yield no layout params, so
    // whoever adds getRoot() to a container must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAddStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach off lets parent build matching layout params, and
    // adding is a separate step. If attachToParent is true, parent must not be null, or addView
    // throws.
    View root = inflater.inflate(R.layout.layout_add_station, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAddStationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.indicator;
      TabPageIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.sideIndex;
      LinearLayout sideIndex = ViewBindings.findChildViewById(rootView, id);
      if (sideIndex == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the tree's root is not a LinearLayout, for example
      // when bind is handed a view from another layout.
      return new LayoutAddStationBinding((LinearLayout) rootView, indicator, list, sideIndex);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
