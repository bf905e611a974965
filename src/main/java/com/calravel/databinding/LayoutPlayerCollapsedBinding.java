/*
 * Binds the layout_player_collapsed tree to typed fields under a LinearLayout root: two
 * ImageViews, a NowPlayingSmallView, a FrameLayout, a ProgressBar and a TextView. Creation always
 * ends in bind, either called directly on an existing tree or reached from an inflate overload
 * that builds the layout first. Callers read the public final fields to drive the views; the
 * binding holds no other state.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;
import com.calravel.pma.feature.nowplaying.view.NowPlayingSmallView;

/**
 * View binding for layout_player_collapsed: the collapsed player bar.
 */
public final class LayoutPlayerCollapsedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView expand;

  @NonNull
  public final NowPlayingSmallView nowPlayingPanel;

  @NonNull
  public final ImageView playPause;

  /**
   * This is held apart from playPause: each view needs its own id in the layout, and bind fails if
   * either is absent.
   */
  @NonNull
  public final FrameLayout playPauseContainer;

  @NonNull
  public final ProgressBar progressBarBufferProgress;

  @NonNull
  public final TextView switchToLive;

  private LayoutPlayerCollapsedBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView expand,
      @NonNull NowPlayingSmallView nowPlayingPanel,
      @NonNull ImageView playPause,
      @NonNull FrameLayout playPauseContainer,
      @NonNull ProgressBar progressBarBufferProgress,
      @NonNull TextView switchToLive) {
    this.rootView = rootView;
    this.expand = expand;
    this.nowPlayingPanel = nowPlayingPanel;
    this.playPause = playPause;
    this.playPauseContainer = playPauseContainer;
    this.progressBarBufferProgress = progressBarBufferProgress;
    this.switchToLive = switchToLive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerCollapsedBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout params from the XML are dropped, so this overload suits
    // callers that give the root its params when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayerCollapsedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards means bind always receives this layout's
    // own root, not parent. With attach true the inflater would return parent instead.
    View root = inflater.inflate(R.layout.layout_player_collapsed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerCollapsedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Six lookups run in field order. The first one that returns null ends the block with id still
    // set to its resource id, and the remaining views are not searched.
    missingId: {
      id = R.id.expand;
      ImageView expand = ViewBindings.findChildViewById(rootView, id);
      if (expand == null) {
        break missingId;
      }

      id = R.id.nowPlayingPanel;
      NowPlayingSmallView nowPlayingPanel = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingPanel == null) {
        break missingId;
      }

      id = R.id.playPause;
      ImageView playPause = ViewBindings.findChildViewById(rootView, id);
      if (playPause == null) {
        break missingId;
      }

      id = R.id.playPauseContainer;
      FrameLayout playPauseContainer = ViewBindings.findChildViewById(rootView, id);
      if (playPauseContainer == null) {
        break missingId;
      }

      id = R.id.progressBarBufferProgress;
      ProgressBar progressBarBufferProgress = ViewBindings.findChildViewById(rootView, id);
      if (progressBarBufferProgress == null) {
        break missingId;
      }

      id = R.id.switchToLive;
      TextView switchToLive = ViewBindings.findChildViewById(rootView, id);
      if (switchToLive == null) {
        break missingId;
      }

      // Reached only when all six children exist; the LinearLayout cast throws if bind was handed
      // a root of another type.
      return new LayoutPlayerCollapsedBinding((LinearLayout) rootView, expand, nowPlayingPanel, playPause, playPauseContainer, progressBarBufferProgress, switchToLive);
    }
    // Example: a tree missing only switchToLive fails here after five successful searches, with a
    // message ending in id/switchToLive, the last lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
