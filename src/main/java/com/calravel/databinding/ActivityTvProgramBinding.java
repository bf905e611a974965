/*
 * Gives typed access to the TV program screen's views: a scroll-view root holding an image,
 * program name, title, schedule icon, alarm view and text. inflate creates the layout and passes
 * it to bind. bind looks up the six children in a fixed order and throws a NullPointerException
 * naming the first missing id. The binding holds the views only and sets none of their content.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;
import com.calravel.pma.feature.pbs.tvss.ui.alarm.ScheduleAlarmView;

public final class ActivityTvProgramBinding implements ViewBinding {
  /**
   * The root is only cast in bind, so the layout's top element must be a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView programName;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView schedule;

  @NonNull
  public final ScheduleAlarmView itemAlarm;

  @NonNull
  public final TextView text;

  private ActivityTvProgramBinding(@NonNull ScrollView rootView, @NonNull ImageView image, @NonNull TextView programName, @NonNull TextView title, @NonNull ImageView schedule, @NonNull ScheduleAlarmView itemAlarm, @NonNull TextView text) {
    this.rootView = rootView;
    this.image = image;
    this.programName = programName;
    this.title = title;
    this.schedule = schedule;
    this.itemAlarm = itemAlarm;
    this.text = text;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTvProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTvProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so the returned view is the layout itself, then added to the
    // parent by hand when asked.
    View root = inflater.inflate(R.layout.activity_tv_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTvProgramBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores the id before its lookup, so a break leaves id naming the view that was not
    // found.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.program_name;
      TextView programName = ViewBindings.findChildViewById(rootView, id);
      if (programName == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.schedule;
      ImageView schedule = ViewBindings.findChildViewById(rootView, id);
      if (schedule == null) {
        break missingId;
      }

      id = R.id.item_alarm;
      // The lookup's generic result is cast at this assignment, so a view with this id of another
      // class fails with ClassCastException.
      ScheduleAlarmView itemAlarm = ViewBindings.findChildViewById(rootView, id);
      if (itemAlarm == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded.
      return new ActivityTvProgramBinding((ScrollView) rootView, image, programName, title, schedule, itemAlarm, text);
    }
    // The full resource name of the missing id, used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
