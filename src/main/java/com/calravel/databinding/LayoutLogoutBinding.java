/*
 * Gives typed access to the TextView and Button inside the layout_logout tree, whose root is a
 * RelativeLayout. inflate builds the tree and defers to bind, which throws a NullPointerException
 * naming the first child it cannot find.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;

/**
 * View binding for layout_logout: emailTextView, logoutButton.
 */
public final class LayoutLogoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView emailTextView;

  @NonNull
  public final Button logoutButton;

  private LayoutLogoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView emailTextView, @NonNull Button logoutButton) {
    this.rootView = rootView;
    this.emailTextView = emailTextView;
    this.logoutButton = logoutButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLogoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater gets false and addView is called afterwards. This keeps binding creation in one
    // place, bind, whether or not the root ends up attached.
    View root = inflater.inflate(R.layout.layout_logout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLogoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run email_text_view first, then logout_button. If both are missing, only
    // email_text_view is reported, because the first break leaves the block.
    missingId: {
      id = R.id.email_text_view;
      TextView emailTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailTextView == null) {
        break missingId;
      }

      id = R.id.logout_button;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so bind on a tree whose root is another type throws
      // ClassCastException after both lookups succeed.
      return new LayoutLogoutBinding((RelativeLayout) rootView, emailTextView, logoutButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
