/*
 * Gives typed access to the pbs_grid_station_layout views: a LinearLayout root with date
 * navigation buttons and caption, a SimpleTextBar, a progress bar, an included empty-state layout,
 * a ScrollView and three inner LinearLayouts. The inflate overloads build the tree detached,
 * attach on request and call bind. bind resolves each view by id from the root in a fixed order,
 * turning the included empty-state root into a nested PbsGridEmptyBinding. Any missing view, here
 * or in the include, ends in a NullPointerException naming it.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;
import com.calravel.pma.feature.pbs.passport.view.SimpleTextBar;

public final class PbsGridStationLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout stationLayouts;

  @NonNull
  public final ImageView leftButton;

  @NonNull
  public final TextView dateCaption;

  @NonNull
  public final ImageView rightButton;

  @NonNull
  public final SimpleTextBar navigationBar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final PbsGridEmptyBinding empty;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout timeSheet;

  @NonNull
  public final LinearLayout programSheet;

  private PbsGridStationLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout stationLayouts, @NonNull ImageView leftButton, @NonNull TextView dateCaption, @NonNull ImageView rightButton, @NonNull SimpleTextBar navigationBar, @NonNull ProgressBar progressBar, @NonNull PbsGridEmptyBinding empty, @NonNull ScrollView scrollView, @NonNull LinearLayout timeSheet, @NonNull LinearLayout programSheet) {
    this.rootView = rootView;
    this.stationLayouts = stationLayouts;
    this.leftButton = leftButton;
    this.dateCaption = dateCaption;
    this.rightButton = rightButton;
    this.navigationBar = navigationBar;
    this.progressBar = progressBar;
    this.empty = empty;
    this.scrollView = scrollView;
    this.timeSheet = timeSheet;
    this.programSheet = programSheet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PbsGridStationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PbsGridStationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the call return this layout's root instead of parent,
    // which is what bind takes.
    View root = inflater.inflate(R.layout.pbs_grid_station_layout, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PbsGridStationLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Every lookup sets id before searching, so a break from any of the ten leaves id naming the
    // one that came back null.
    missingId: {
      // Resource ids use underscores while fields use camel case: R.id.station_layouts fills
      // stationLayouts, and the remaining lookups follow the same mapping.
      id = R.id.station_layouts;
      LinearLayout stationLayouts = ViewBindings.findChildViewById(rootView, id);
      if (stationLayouts == null) {
        break missingId;
      }

      id = R.id.left_button;
      ImageView leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.date_caption;
      TextView dateCaption = ViewBindings.findChildViewById(rootView, id);
      if (dateCaption == null) {
        break missingId;
      }

      id = R.id.right_button;
      ImageView rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.navigation_bar;
      // The result is cast to SimpleTextBar on assignment; a view with this id of another class
      // throws ClassCastException.
      SimpleTextBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.empty;
      // Typed as plain View since only the include's root is needed; the nested bind casts it and
      // resolves its child.
      View empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }
      // PbsGridEmptyBinding.bind searches below the found view for the same id and throws from
      // there if its TextView is missing, before scroll_view is looked up.
      PbsGridEmptyBinding binding_empty = PbsGridEmptyBinding.bind(empty);

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // time_sheet is checked before program_sheet; if both were absent, the message would name
      // time_sheet.
      id = R.id.time_sheet;
      LinearLayout timeSheet = ViewBindings.findChildViewById(rootView, id);
      if (timeSheet == null) {
        break missingId;
      }

      id = R.id.program_sheet;
      LinearLayout programSheet = ViewBindings.findChildViewById(rootView, id);
      if (programSheet == null) {
        break missingId;
      }

      // The root is cast to LinearLayout after all ten lookups succeed; another root type throws
      // ClassCastException.
      return new PbsGridStationLayoutBinding((LinearLayout) rootView, stationLayouts, leftButton, dateCaption, rightButton, navigationBar, progressBar, binding_empty, scrollView, timeSheet, programSheet);
    }
    // Reached only through a break here; failures inside the nested empty-state bind throw from
    // that call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
