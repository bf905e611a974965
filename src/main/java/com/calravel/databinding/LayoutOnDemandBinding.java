/*
 * Collects typed references for the layout_on_demand screen under a LinearLayout root: a
 * PagedTabsView, a ListView, two LinearLayouts, a RecyclerView, a CirclePageIndicator and a
 * ProgressBar. inflate creates the view tree and hands its root to bind. bind resolves all seven
 * children by id before the private constructor stores them, so an instance exists only when every
 * child was found.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;
import androidx.recyclerview.widget.RecyclerView;
import com.calravel.pma.common.android.widget.CirclePageIndicator;
import com.calravel.pma.feature.main.view.PagedTabsView;

public final class LayoutOnDemandBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PagedTabsView indicator;

  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final RecyclerView newsGrid;

  @NonNull
  public final CirclePageIndicator pageIndicator;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout sideIndex;

  /**
   * The constructor only stores references. It is private, so the only way in is bind, which
   * ensures no argument is null.
   */
  private LayoutOnDemandBinding(@NonNull LinearLayout rootView, @NonNull PagedTabsView indicator, @NonNull ListView list, @NonNull LinearLayout listContainer, @NonNull RecyclerView newsGrid, @NonNull CirclePageIndicator pageIndicator, @NonNull ProgressBar progressBar, @NonNull LinearLayout sideIndex) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.list = list;
    this.listContainer = listContainer;
    this.newsGrid = newsGrid;
    this.pageIndicator = pageIndicator;
    this.progressBar = progressBar;
    this.sideIndex = sideIndex;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOnDemandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOnDemandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false, because attaching calls parent.addView
    // directly.
    View root = inflater.inflate(R.layout.layout_on_demand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOnDemandBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Seven lookups share one id variable and one exit. Whichever lookup comes back null breaks
    // out, and id still holds that lookup's resource id for the error message.
    missingId: {
      id = R.id.indicator;
      PagedTabsView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.listContainer;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.newsGrid;
      RecyclerView newsGrid = ViewBindings.findChildViewById(rootView, id);
      if (newsGrid == null) {
        break missingId;
      }

      id = R.id.pageIndicator;
      CirclePageIndicator pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sideIndex;
      LinearLayout sideIndex = ViewBindings.findChildViewById(rootView, id);
      if (sideIndex == null) {
        break missingId;
      }

      // Reaching this return means all seven children were found. The only remaining failure is
      // the cast, which throws if the root is not a LinearLayout.
      return new LayoutOnDemandBinding((LinearLayout) rootView, indicator, list, listContainer, newsGrid, pageIndicator, progressBar, sideIndex);
    }
    // Example: a tree with indicator and list but no listContainer breaks at the third lookup. The
    // message names id/listContainer, and the later four ids are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
