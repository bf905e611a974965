/*
 * Binds item_live_rss: a HorizontalChipFilterView, a RecyclerView field named newsGridView and a
 * ProgressBar, all under a LinearLayout root. bind resolves the three ids in order and fails on
 * the first missing one. The caller then drives the filter, the list and the progress bar through
 * the fields.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;
import androidx.recyclerview.widget.RecyclerView;
import com.calravel.pma.common.android.widget.HorizontalChipFilterView;

public final class ItemLiveRssBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HorizontalChipFilterView filter;

  /**
   * Declared as a RecyclerView; this class sets no layout manager or adapter on it.
   */
  @NonNull
  public final RecyclerView newsGridView;

  @NonNull
  public final ProgressBar progressBar;

  private ItemLiveRssBinding(@NonNull LinearLayout rootView, @NonNull HorizontalChipFilterView filter, @NonNull RecyclerView newsGridView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.filter = filter;
    this.newsGridView = newsGridView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveRssBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveRssBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach, so the inflated root comes back for bind; the addView below needs
    // a non-null parent when attaching.
    View root = inflater.inflate(R.layout.item_live_rss, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveRssBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run filter, newsGridView, progressBar, and id tracks the current one for the error
    // message.
    missingId: {
      id = R.id.filter;
      HorizontalChipFilterView filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.newsGridView;
      RecyclerView newsGridView = ViewBindings.findChildViewById(rootView, id);
      if (newsGridView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws.
      return new ItemLiveRssBinding((LinearLayout) rootView, filter, newsGridView, progressBar);
    }
    // Resource name of the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
