/*
 * Builds a typed handle for the main_activity_about layout, a RelativeLayout root holding one
 * image and three text views. The inflate overloads create the views detached, optionally add them
 * to a parent, then defer to bind. bind finds each child in a fixed order under the root and
 * either constructs the binding with all of them or throws naming the first view it could not
 * find. The private constructor means bind is the sole source of instances, so no field is ever
 * null after construction.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;

/**
 * View binding for main_activity_about: image, link1, link2, versionText.
 */
public final class MainActivityAboutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView link1;

  @NonNull
  public final TextView link2;

  @NonNull
  public final TextView versionText;

  private MainActivityAboutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image, @NonNull TextView link1, @NonNull TextView link2, @NonNull TextView versionText) {
    this.rootView = rootView;
    this.image = image;
    this.link1 = link1;
    this.link2 = link2;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attaching off makes the call return the about layout itself, not parent,
    // which is what bind must receive; parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.main_activity_about, parent, false);
    // addView runs only on request, and a null parent with a true flag throws NullPointerException
    // here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityAboutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups go image, link1, link2, versionText; the first one that returns null breaks out with
    // id still naming it.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.link1;
      TextView link1 = ViewBindings.findChildViewById(rootView, id);
      if (link1 == null) {
        break missingId;
      }

      id = R.id.link2;
      TextView link2 = ViewBindings.findChildViewById(rootView, id);
      if (link2 == null) {
        break missingId;
      }

      // If image and both links are present but versionText is not, id is R.id.versionText when
      // the break happens, so the message names versionText.
      id = R.id.versionText;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // The RelativeLayout cast throws ClassCastException if the layout's root is of a different
      // type.
      return new MainActivityAboutBinding((RelativeLayout) rootView, image, link1, link2, versionText);
    }
    // Reached only through a break, so id always names a view that was searched for and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
