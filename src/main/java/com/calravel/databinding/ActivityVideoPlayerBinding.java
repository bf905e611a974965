/*
 * Gives typed access to the required child views of the `activity_video_player` layout. Both
 * `inflate` overloads inflate the layout and then hand the root to `bind`. `bind` looks up every
 * required child by id and builds the binding only if all of them are found. If one is missing, it
 * throws a `NullPointerException` that names the first missing id. The root must be a
 * `RelativeLayout`, since `bind` casts it.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;
import com.calravel.player.remote.cast.view.RemoteCastMiniController;
import com.calravel.pma.feature.player.ui.VideoPlayerView;

public final class ActivityVideoPlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView covePassportIcon;

  @NonNull
  public final RemoteCastMiniController remotePlayerControl;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView videoCollection;

  @NonNull
  public final TextView videoDescription;

  @NonNull
  public final LinearLayout videoDetails;

  @NonNull
  public final VideoPlayerView videoPlayerView;

  @NonNull
  public final TextView videoSubtitle;

  @NonNull
  public final TextView videoTitle;

  @NonNull
  public final ConstraintLayout videoViewHolder;

  /**
   * Only `bind` calls this constructor, and only after checking every view for null. So every
   * public field on an instance is non-null.
   */
  private ActivityVideoPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView covePassportIcon, @NonNull RemoteCastMiniController remotePlayerControl,
      @NonNull Toolbar toolbar, @NonNull TextView videoCollection,
      @NonNull TextView videoDescription, @NonNull LinearLayout videoDetails,
      @NonNull VideoPlayerView videoPlayerView, @NonNull TextView videoSubtitle,
      @NonNull TextView videoTitle, @NonNull ConstraintLayout videoViewHolder) {
    this.rootView = rootView;
    this.covePassportIcon = covePassportIcon;
    this.remotePlayerControl = remotePlayerControl;
    this.toolbar = toolbar;
    this.videoCollection = videoCollection;
    this.videoDescription = videoDescription;
    this.videoDetails = videoDetails;
    this.videoPlayerView = videoPlayerView;
    this.videoSubtitle = videoSubtitle;
    this.videoTitle = videoTitle;
    this.videoViewHolder = videoViewHolder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // This is the same view object that was passed to `bind`, now typed as `RelativeLayout`.
    return rootView;
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent, so the `layout_*` attributes on the layout's root have no parent to
    // create layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `false` is always passed here, and attaching is done by `addView` below. The parent still
    // supplies layout params during inflation. Passing `attachToParent` as true with a null parent
    // throws at `addView`.
    View root = inflater.inflate(R.layout.activity_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoPlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // `id` is set before each lookup. A `break` therefore leaves it holding the id of the first
    // view not found, and the code after the block uses it to build the error message.
    missingId: {
      id = R.id.covePassportIcon;
      // `findChildViewById` searches the descendants of `rootView` for a view with this id. It
      // returns null if no view matches.
      ImageView covePassportIcon = ViewBindings.findChildViewById(rootView, id);
      if (covePassportIcon == null) {
        break missingId;
      }

      id = R.id.remote_player_control;
      RemoteCastMiniController remotePlayerControl = ViewBindings.findChildViewById(rootView, id);
      if (remotePlayerControl == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.videoCollection;
      TextView videoCollection = ViewBindings.findChildViewById(rootView, id);
      if (videoCollection == null) {
        break missingId;
      }

      id = R.id.videoDescription;
      TextView videoDescription = ViewBindings.findChildViewById(rootView, id);
      if (videoDescription == null) {
        break missingId;
      }

      id = R.id.videoDetails;
      LinearLayout videoDetails = ViewBindings.findChildViewById(rootView, id);
      if (videoDetails == null) {
        break missingId;
      }

      id = R.id.videoPlayerView;
      VideoPlayerView videoPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerView == null) {
        break missingId;
      }

      id = R.id.videoSubtitle;
      TextView videoSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (videoSubtitle == null) {
        break missingId;
      }

      id = R.id.videoTitle;
      TextView videoTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoTitle == null) {
        break missingId;
      }

      id = R.id.videoViewHolder;
      ConstraintLayout videoViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (videoViewHolder == null) {
        break missingId;
      }

      // The cast assumes the bound root is a `RelativeLayout`. Any other view type here throws a
      // `ClassCastException`, even when all ten children were found.
      return new ActivityVideoPlayerBinding((RelativeLayout) rootView, covePassportIcon,
          remotePlayerControl, toolbar, videoCollection, videoDescription, videoDetails,
          videoPlayerView, videoSubtitle, videoTitle, videoViewHolder);
    }
    // This is reached only through a `break`. The numeric id is turned into its resource name, for
    // example "com.calravel:id/toolbar", so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
