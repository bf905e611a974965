/*
 * Gives typed access to the views of main_fragment_segment_details_rss: a CoordinatorLayout root
 * with an app bar, a collapsing toolbar, a chip filter, header image and texts, a RecyclerView and
 * a Toolbar. The inflate overloads build the tree detached, attach on request and pass it to bind.
 * bind resolves all eight children by id from the root in a fixed order, returning a binding only
 * when every one is present and otherwise throwing a NullPointerException with the first missing
 * id's name. The private constructor ensures bind is the only way to obtain an instance.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.calravel.pma.common.android.widget.HorizontalChipFilterView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class MainFragmentSegmentDetailsRssBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final HorizontalChipFilterView filter;

  @NonNull
  public final ImageView headerImageView;

  @NonNull
  public final TextView headerSubtitle;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  private MainFragmentSegmentDetailsRssBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout, @NonNull CollapsingToolbarLayout collapsingToolbarLayout, @NonNull HorizontalChipFilterView filter, @NonNull ImageView headerImageView, @NonNull TextView headerSubtitle, @NonNull TextView headerTitle, @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.filter = filter;
    this.headerImageView = headerImageView;
    this.headerSubtitle = headerSubtitle;
    this.headerTitle = headerTitle;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainFragmentSegmentDetailsRssBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainFragmentSegmentDetailsRssBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left off so the inflater returns this layout's root rather than parent; parent
    // is used only for layout parameters.
    View root = inflater.inflate(R.layout.main_fragment_segment_details_rss, parent, false);
    // A null parent combined with a true flag throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainFragmentSegmentDetailsRssBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each of the eight lookups sets id first, so a break from any of them leaves id naming the
    // view that was absent.
    missingId: {
      id = R.id.appBarLayout;
      // Every view is searched from rootView, so views nested several levels deep are found by id
      // without walking the hierarchy by hand.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.collapsingToolbarLayout;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.filter;
      // The result is cast to HorizontalChipFilterView on assignment; a view with this id of
      // another type throws ClassCastException rather than counting as missing.
      HorizontalChipFilterView filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.headerImageView;
      ImageView headerImageView = ViewBindings.findChildViewById(rootView, id);
      if (headerImageView == null) {
        break missingId;
      }

      id = R.id.headerSubtitle;
      TextView headerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (headerSubtitle == null) {
        break missingId;
      }

      // headerTitle is searched after headerSubtitle, so if both were absent the message names
      // headerSubtitle, the earlier of the two in this order.
      id = R.id.headerTitle;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Toolbar is the last lookup; if only it is missing, the seven earlier views are found and
      // then discarded when the method throws.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout; the cast throws ClassCastException otherwise, even
      // after all children were found.
      return new MainFragmentSegmentDetailsRssBinding((CoordinatorLayout) rootView, appBarLayout, collapsingToolbarLayout, filter, headerImageView, headerSubtitle, headerTitle, recyclerView, toolbar);
    }
    // getResourceName gives the readable name of whichever id caused the break, for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
