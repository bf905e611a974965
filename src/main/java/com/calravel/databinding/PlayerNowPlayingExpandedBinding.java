/*
 * Binds player_now_playing_expanded, whose views are merged into a caller's container: a program
 * pane, an on-demand label, program name and period texts, and a schedule Table. Inflate requires
 * the container, adds the views to it and binds against it, so getRoot is that container. Bind
 * looks up the five children in field order and throws naming the first id it can't find.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calravel.pma.feature.nowplaying.view.schedule.Table;

import com.calravel.R;

/**
 * View binding for player_now_playing_expanded; the root is a <merge>, so the parent the views were added to is the root.
 */
public final class PlayerNowPlayingExpandedBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout nowPlayingProgramPane;

  @NonNull
  public final TextView onDemandPlayingTextView;

  @NonNull
  public final TextView programName;

  @NonNull
  public final TextView programPeriod;

  /**
   * Declared with the Table type, so the view with this id must be a Table or its lookup throws
   * ClassCastException on assignment.
   */
  @NonNull
  public final Table scheduleView;

  private PlayerNowPlayingExpandedBinding(@NonNull View rootView, @NonNull LinearLayout nowPlayingProgramPane, @NonNull TextView onDemandPlayingTextView, @NonNull TextView programName, @NonNull TextView programPeriod, @NonNull Table scheduleView) {
    this.rootView = rootView;
    this.nowPlayingProgramPane = nowPlayingProgramPane;
    this.onDemandPlayingTextView = onDemandPlayingTextView;
    this.programName = programName;
    this.programPeriod = programPeriod;
    this.scheduleView = scheduleView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerNowPlayingExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejected early because a merged layout can only be inflated into an existing parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout's root is a <merge>, so its views are added straight into the parent.
    inflater.inflate(R.layout.player_now_playing_expanded, parent);
    // Binding the parent instead of an inflated root is what makes getRoot return the caller's
    // container.
    return bind(parent);
  }

  @NonNull
  public static PlayerNowPlayingExpandedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.nowPlayingProgramPane;
      LinearLayout nowPlayingProgramPane = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingProgramPane == null) {
        break missingId;
      }

      id = R.id.onDemandPlayingTextView;
      TextView onDemandPlayingTextView = ViewBindings.findChildViewById(rootView, id);
      if (onDemandPlayingTextView == null) {
        break missingId;
      }

      id = R.id.programName;
      TextView programName = ViewBindings.findChildViewById(rootView, id);
      if (programName == null) {
        break missingId;
      }

      id = R.id.programPeriod;
      TextView programPeriod = ViewBindings.findChildViewById(rootView, id);
      if (programPeriod == null) {
        break missingId;
      }

      id = R.id.scheduleView;
      Table scheduleView = ViewBindings.findChildViewById(rootView, id);
      if (scheduleView == null) {
        break missingId;
      }

      // rootView needs no cast because it is kept as a plain View, so any container type is
      // accepted.
      return new PlayerNowPlayingExpandedBinding(rootView, nowPlayingProgramPane, onDemandPlayingTextView, programName, programPeriod, scheduleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
