/*
 * Exposes the CirclePageIndicator and PagedTabsView of layout_stream_picker, whose root is a
 * LinearLayout, as final fields. An instance comes from an inflate overload, which builds the tree
 * and calls bind, or from bind on an existing tree. bind finds both children by id and throws a
 * NullPointerException naming the first one missing.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;
import com.calravel.pma.common.android.widget.CirclePageIndicator;
import com.calravel.pma.feature.main.view.PagedTabsView;

public final class LayoutStreamPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CirclePageIndicator pageIndicator;

  @NonNull
  public final PagedTabsView tabs;

  private LayoutStreamPickerBinding(@NonNull LinearLayout rootView, @NonNull CirclePageIndicator pageIndicator, @NonNull PagedTabsView tabs) {
    this.rootView = rootView;
    this.pageIndicator = pageIndicator;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStreamPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStreamPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred so the inflater returns this layout's root rather than parent, which
    // is what bind must receive.
    View root = inflater.inflate(R.layout.layout_stream_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStreamPickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // pageIndicator is looked up before tabs, so a tree lacking both reports pageIndicator.
    missingId: {
      id = R.id.pageIndicator;
      CirclePageIndicator pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.tabs;
      PagedTabsView tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // Both children exist at this point; the cast throws if the root is not a LinearLayout.
      return new LayoutStreamPickerBinding((LinearLayout) rootView, pageIndicator, tabs);
    }
    // getResourceName renders the failing id as package:id/entry text; when only tabs is absent,
    // the message ends in id/tabs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
