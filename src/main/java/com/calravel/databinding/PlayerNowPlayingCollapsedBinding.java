/*
 * Binds player_now_playing_collapsed, whose views are merged into a caller's container, and
 * exposes its two text views. Inflate needs that container, adds the views to it and binds against
 * it, so getRoot returns the container itself. Bind can also be called on a container that already
 * holds these views.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;

/**
 * View binding for player_now_playing_collapsed; the root is a <merge>, so the parent the views were added to is the root.
 */
public final class PlayerNowPlayingCollapsedBinding implements ViewBinding {
  /**
   * Typed as a plain View because the root is whatever container the caller supplied, not a view
   * declared by this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView nowPlayingTextView;

  @NonNull
  public final TextView onAirNowTextView;

  private PlayerNowPlayingCollapsedBinding(@NonNull View rootView, @NonNull TextView nowPlayingTextView, @NonNull TextView onAirNowTextView) {
    this.rootView = rootView;
    this.nowPlayingTextView = nowPlayingTextView;
    this.onAirNowTextView = onAirNowTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerNowPlayingCollapsedBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation alone doesn't stop a null, and a merged layout has nowhere to go without a
    // parent, so null is rejected up front with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout's root is a <merge>, so its views are added straight into the parent.
    inflater.inflate(R.layout.player_now_playing_collapsed, parent);
    return bind(parent);
  }

  @NonNull
  public static PlayerNowPlayingCollapsedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.nowPlayingTextView;
      // The search covers the whole container, so if it already holds another view with this id,
      // whichever one the search reaches first is bound.
      TextView nowPlayingTextView = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingTextView == null) {
        break missingId;
      }

      id = R.id.onAirNowTextView;
      TextView onAirNowTextView = ViewBindings.findChildViewById(rootView, id);
      if (onAirNowTextView == null) {
        break missingId;
      }

      return new PlayerNowPlayingCollapsedBinding(rootView, nowPlayingTextView, onAirNowTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
