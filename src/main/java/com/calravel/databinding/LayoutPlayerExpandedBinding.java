/*
 * Binds the layout_player_expanded tree to fifteen typed fields under a LinearLayout root: seven
 * ImageViews, a circular progress bar, a MediaRouteButton, a LinearLayout, a
 * FragmentContainerView, two FrameLayouts, a TextView and one nested binding. That nested field,
 * seekBarSeparator, is not a view but a LayoutPlayerSeparatorBinding built from the included
 * separator's root, so its view is reached through its getRoot. inflate builds the tree and
 * delegates to bind, which must find every child before the private constructor runs.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;
import de.passsy.holocircularprogressbar.HoloCircularProgressBar;

/**
 * View binding for layout_player_expanded: the expanded player panel.
 */
public final class LayoutPlayerExpandedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closePanelIcon;

  @NonNull
  public final HoloCircularProgressBar holoCircularBufferProgress;

  @NonNull
  public final MediaRouteButton mediaRouteButton;

  /**
   * next and nextBtn, like prev and prevBtn, are distinct ids and distinct views, and bind
   * requires all four to exist.
   */
  @NonNull
  public final ImageView next;

  @NonNull
  public final ImageView nextBtn;

  @NonNull
  public final ImageView playPause;

  @NonNull
  public final LinearLayout playerControls;

  @NonNull
  public final ImageView prev;

  @NonNull
  public final ImageView prevBtn;

  /**
   * Only the FragmentContainerView itself is bound, not anything placed inside it.
   */
  @NonNull
  public final FragmentContainerView seekBar;

  /**
   * This is a child binding rather than a View: it wraps the root of the included separator
   * layout, and seekBarSeparator.getRoot() returns that view.
   */
  @NonNull
  public final LayoutPlayerSeparatorBinding seekBarSeparator;

  @NonNull
  public final FrameLayout sharePanel;

  @NonNull
  public final FrameLayout sharePanelHeader;

  @NonNull
  public final ImageView stop;

  @NonNull
  public final TextView switchToLive;

  private LayoutPlayerExpandedBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closePanelIcon,
      @NonNull HoloCircularProgressBar holoCircularBufferProgress,
      @NonNull MediaRouteButton mediaRouteButton,
      @NonNull ImageView next,
      @NonNull ImageView nextBtn,
      @NonNull ImageView playPause,
      @NonNull LinearLayout playerControls,
      @NonNull ImageView prev,
      @NonNull ImageView prevBtn,
      @NonNull FragmentContainerView seekBar,
      @NonNull LayoutPlayerSeparatorBinding seekBarSeparator,
      @NonNull FrameLayout sharePanel,
      @NonNull FrameLayout sharePanelHeader,
      @NonNull ImageView stop,
      @NonNull TextView switchToLive) {
    this.rootView = rootView;
    this.closePanelIcon = closePanelIcon;
    this.holoCircularBufferProgress = holoCircularBufferProgress;
    this.mediaRouteButton = mediaRouteButton;
    this.next = next;
    this.nextBtn = nextBtn;
    this.playPause = playPause;
    this.playerControls = playerControls;
    this.prev = prev;
    this.prevBtn = prevBtn;
    this.seekBar = seekBar;
    this.seekBarSeparator = seekBarSeparator;
    this.sharePanel = sharePanel;
    this.sharePanelHeader = sharePanelHeader;
    this.stop = stop;
    this.switchToLive = switchToLive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerExpandedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayerExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params; attaching happens in the next step, and a null
    // parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.layout_player_expanded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerExpandedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Fifteen lookups share the id variable. Every break leaves id at the lookup that failed, and
    // the code after the block turns it into a resource name.
    missingId: {
      id = R.id.closePanelIcon;
      ImageView closePanelIcon = ViewBindings.findChildViewById(rootView, id);
      if (closePanelIcon == null) {
        break missingId;
      }

      id = R.id.holoCircularBufferProgress;
      HoloCircularProgressBar holoCircularBufferProgress = ViewBindings.findChildViewById(rootView, id);
      if (holoCircularBufferProgress == null) {
        break missingId;
      }

      // The resource id is media_route_button while the field is mediaRouteButton, so a failure
      // message names id/media_route_button.
      id = R.id.media_route_button;
      MediaRouteButton mediaRouteButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaRouteButton == null) {
        break missingId;
      }

      id = R.id.next;
      ImageView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.nextBtn;
      ImageView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.playPause;
      ImageView playPause = ViewBindings.findChildViewById(rootView, id);
      if (playPause == null) {
        break missingId;
      }

      id = R.id.playerControls;
      LinearLayout playerControls = ViewBindings.findChildViewById(rootView, id);
      if (playerControls == null) {
        break missingId;
      }

      id = R.id.prev;
      ImageView prev = ViewBindings.findChildViewById(rootView, id);
      if (prev == null) {
        break missingId;
      }

      id = R.id.prevBtn;
      ImageView prevBtn = ViewBindings.findChildViewById(rootView, id);
      if (prevBtn == null) {
        break missingId;
      }

      id = R.id.seekBar;
      FragmentContainerView seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.seekBarSeparator;
      // This is kept as a plain View because LayoutPlayerSeparatorBinding.bind accepts any View as
      // the separator root.
      View seekBarSeparator = ViewBindings.findChildViewById(rootView, id);
      if (seekBarSeparator == null) {
        break missingId;
      }
      // No null check is needed afterwards. The nested bind throws only for a null view, which the
      // check above already rules out, and it performs no lookups of its own.
      LayoutPlayerSeparatorBinding binding_seekBarSeparator = LayoutPlayerSeparatorBinding.bind(seekBarSeparator);

      id = R.id.sharePanel;
      FrameLayout sharePanel = ViewBindings.findChildViewById(rootView, id);
      if (sharePanel == null) {
        break missingId;
      }

      id = R.id.sharePanelHeader;
      FrameLayout sharePanelHeader = ViewBindings.findChildViewById(rootView, id);
      if (sharePanelHeader == null) {
        break missingId;
      }

      id = R.id.stop;
      ImageView stop = ViewBindings.findChildViewById(rootView, id);
      if (stop == null) {
        break missingId;
      }

      id = R.id.switchToLive;
      TextView switchToLive = ViewBindings.findChildViewById(rootView, id);
      if (switchToLive == null) {
        break missingId;
      }

      // The separator's binding is passed, not the raw View, to match the field's type. The root
      // cast throws if the root is not a LinearLayout.
      return new LayoutPlayerExpandedBinding((LinearLayout) rootView, closePanelIcon, holoCircularBufferProgress, mediaRouteButton, next, nextBtn, playPause, playerControls, prev, prevBtn, seekBar, binding_seekBarSeparator, sharePanel, sharePanelHeader, stop, switchToLive);
    }
    // Example: a tree whose only missing child is sharePanel passes eleven lookups and the nested
    // bind, then reports id/sharePanel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
