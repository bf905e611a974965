/*
 * Gives typed access to an alarm row's label, on/off switch and time. The layout has no root of
 * its own, so it can only be inflated into a parent, which bind then treats as the root. bind
 * throws a NullPointerException naming the first of the three views not found.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;

/**
 * View binding for alarm_item_layout: label, onOff, time.
 */
public final class AlarmItemLayoutBinding implements ViewBinding {
  /**
   * Typed as a plain View because the root is whatever parent the row was inflated into.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final Switch onOff;

  @NonNull
  public final TextView time;

  private AlarmItemLayoutBinding(@NonNull View rootView, @NonNull TextView label, @NonNull Switch onOff, @NonNull TextView time) {
    this.rootView = rootView;
    this.label = label;
    this.onOff = onOff;
    this.time = time;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A parent is required, because the row's views need a container to be inflated into.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // A <merge> layout: its views go straight into the parent, which becomes the root.
    inflater.inflate(R.layout.alarm_item_layout, parent);
    // The two-argument inflate attaches to the non-null parent, so the lookups run over the
    // parent's children, new and existing.
    return bind(parent);
  }

  @NonNull
  public static AlarmItemLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.onOff;
      Switch onOff = ViewBindings.findChildViewById(rootView, id);
      if (onOff == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // No cast here, unlike bindings with a fixed root type.
      return new AlarmItemLayoutBinding(rootView, label, onOff, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
