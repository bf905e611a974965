/*
 * Wraps the main_activity_segment_details layout: a LinearLayout root holding two FrameLayout
 * containers, a ProgressBar and an UnderwritingView. The inflate overloads create the views
 * detached, attach on request and pass the root to bind. bind searches below the root for each
 * child in order and returns a fully populated binding or throws naming the first absent id.
 * Callers that already own the inflated view can call bind directly, skipping inflation.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;
import com.calravel.pma.feature.main.view.UnderwritingView;

public final class MainActivitySegmentDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adContainerView;

  @NonNull
  public final FrameLayout contentRoot;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final UnderwritingView underwritingAdView;

  private MainActivitySegmentDetailsBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adContainerView, @NonNull FrameLayout contentRoot, @NonNull ProgressBar progressBar, @NonNull UnderwritingView underwritingAdView) {
    this.rootView = rootView;
    this.adContainerView = adContainerView;
    this.contentRoot = contentRoot;
    this.progressBar = progressBar;
    this.underwritingAdView = underwritingAdView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivitySegmentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivitySegmentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly, which keeps the return value the inflated root instead of
    // parent; parent contributes only layout parameters.
    View root = inflater.inflate(R.layout.main_activity_segment_details, parent, false);
    // Passing true requires a non-null parent; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivitySegmentDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The shared id variable is what lets the error path after this labeled block report the view
    // whose lookup failed.
    missingId: {
      // The order is adContainerView, contentRoot, progressBar, underwritingAdView. With only
      // underwritingAdView absent, the first three succeed and the message names
      // underwritingAdView.
      id = R.id.adContainerView;
      FrameLayout adContainerView = ViewBindings.findChildViewById(rootView, id);
      if (adContainerView == null) {
        break missingId;
      }

      id = R.id.contentRoot;
      FrameLayout contentRoot = ViewBindings.findChildViewById(rootView, id);
      if (contentRoot == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.underwritingAdView;
      // The result is cast to UnderwritingView on assignment, so a view with this id of another
      // class throws ClassCastException rather than being treated as missing.
      UnderwritingView underwritingAdView = ViewBindings.findChildViewById(rootView, id);
      if (underwritingAdView == null) {
        break missingId;
      }

      // The LinearLayout cast is applied only after all four children were found; a root of
      // another type throws ClassCastException here.
      return new MainActivitySegmentDetailsBinding((LinearLayout) rootView, adContainerView, contentRoot, progressBar, underwritingAdView);
    }
    // id holds the last resource looked up, which is the one that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
