/*
 * Binds the `layout_pledge_center_image` layout, which has a `FrameLayout` root, to its three
 * required images. The `inflate` overloads inflate the layout and then call `bind`. `bind` looks
 * up `header_logo`, `header_secondary_navigation_image_view` and `pledgeImageView` in that order.
 * It throws a `NullPointerException` naming the first one missing.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;

public final class LayoutPledgeCenterImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView headerLogo;

  @NonNull
  public final ImageView headerSecondaryNavigationImageView;

  @NonNull
  public final ImageView pledgeImageView;

  /**
   * Only `bind` constructs this class, and only after all three images are found, so none of the
   * fields is null.
   */
  private LayoutPledgeCenterImageBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView headerLogo,
      @NonNull ImageView headerSecondaryNavigationImageView,
      @NonNull ImageView pledgeImageView) {
    this.rootView = rootView;
    this.headerLogo = headerLogo;
    this.headerSecondaryNavigationImageView = headerSecondaryNavigationImageView;
    this.pledgeImageView = pledgeImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPledgeCenterImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's `layout_*` attributes produce no layout params until the caller
    // adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPledgeCenterImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The `addView` call does it when asked, and it
    // needs a non-null `parent`.
    View root = inflater.inflate(R.layout.layout_pledge_center_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPledgeCenterImageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each lookup the id is recorded, so the `break` hands the failing view's id to the
    // code after this block.
    missingId: {
      id = R.id.header_logo;
      ImageView headerLogo = ViewBindings.findChildViewById(rootView, id);
      if (headerLogo == null) {
        break missingId;
      }

      id = R.id.header_secondary_navigation_image_view;
      ImageView headerSecondaryNavigationImageView = ViewBindings.findChildViewById(rootView, id);
      if (headerSecondaryNavigationImageView == null) {
        break missingId;
      }

      id = R.id.pledgeImageView;
      ImageView pledgeImageView = ViewBindings.findChildViewById(rootView, id);
      if (pledgeImageView == null) {
        break missingId;
      }

      // The root must be a `FrameLayout`. Any other type throws a `ClassCastException` at this
      // cast.
      return new LayoutPledgeCenterImageBinding((FrameLayout) rootView, headerLogo,
          headerSecondaryNavigationImageView, pledgeImageView);
    }
    // Builds the message from the id's resource name, for example "com.calravel:id/header_logo",
    // rather than from the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
