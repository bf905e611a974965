/*
 * Gives typed access to the preroll ad screen's views: a frame-rooted layout with the progress
 * bar, skip button, video frame and ad web view. inflate creates the layout and passes it to bind.
 * bind looks the four children up in that order and throws a NullPointerException naming the first
 * one missing.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;
import com.calravel.pma.feature.main.view.UnderwritingWebView;

/**
 * View binding for activity_preroll: the video container, the ad web view, the progress indicator and the skip button.
 */
public final class ActivityPrerollBinding implements ViewBinding {
  /**
   * The layout root, cast in bind; it has no id lookup of its own.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView skip;

  @NonNull
  public final FrameLayout videoView;

  @NonNull
  public final UnderwritingWebView webView;

  private ActivityPrerollBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar progressBar,
      @NonNull ImageView skip,
      @NonNull FrameLayout videoView,
      @NonNull UnderwritingWebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.skip = skip;
    this.videoView = videoView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrerollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrerollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the new view is returned. The parent, when given, still supplies
    // layout params before the optional addView.
    View root = inflater.inflate(R.layout.activity_preroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrerollBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A failed lookup breaks out with id naming the missing view; only a full set of views reaches
    // the constructor.
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.skip;
      ImageView skip = ViewBindings.findChildViewById(rootView, id);
      if (skip == null) {
        break missingId;
      }

      id = R.id.videoView;
      FrameLayout videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.webView;
      // The generic lookup casts to the declared type at this assignment, so a view with this id
      // of another class throws ClassCastException here.
      UnderwritingWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityPrerollBinding((FrameLayout) rootView, progressBar, skip, videoView, webView);
    }
    // Turns the failing id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
