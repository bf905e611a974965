/*
 * Binds the `item_menu` layout, which has a `LinearLayout` root, to typed fields for its two
 * images, inner `parentView` and `title`. `inflate` always ends in `bind`. `bind` checks each
 * required child in a fixed order and throws a `NullPointerException` naming the first id it
 * cannot find.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;

public final class ItemMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final ImageView nowPlayingIcon;

  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final TextView title;

  /**
   * Instances come only from `bind`, after all four children have been checked, so no field is
   * ever null.
   */
  private ItemMenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconImageView,
      @NonNull ImageView nowPlayingIcon, @NonNull LinearLayout parentView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.iconImageView = iconImageView;
    this.nowPlayingIcon = nowPlayingIcon;
    this.parentView = parentView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching. The caller must add the root to a view hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to `addView` rather than done by the inflater. With `attachToParent` true,
    // `parent` must not be null.
    View root = inflater.inflate(R.layout.item_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before the lookup, so breaking out of this block leaves `id`
    // pointing at the missing view.
    missingId: {
      id = R.id.iconImageView;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.nowPlayingIcon;
      ImageView nowPlayingIcon = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingIcon == null) {
        break missingId;
      }

      id = R.id.parentView;
      LinearLayout parentView = ViewBindings.findChildViewById(rootView, id);
      if (parentView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to `LinearLayout`. Passing a view of another type fails here with a
      // `ClassCastException`.
      return new ItemMenuBinding((LinearLayout) rootView, iconImageView, nowPlayingIcon,
          parentView, title);
    }
    // Turns the id into a readable name, for example "com.calravel:id/title", for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
