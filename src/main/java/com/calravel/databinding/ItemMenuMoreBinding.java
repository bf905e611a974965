/*
 * Binds the `item_menu_more` layout, which uses the same four child ids as `item_menu`, to typed
 * fields under a `LinearLayout` root. Inflation always goes through `bind`. `bind` looks up the
 * children in a fixed order and builds the binding only if none is missing. Otherwise it throws a
 * `NullPointerException` that names the first absent id.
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

public final class ItemMenuMoreBinding implements ViewBinding {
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
   * This constructor is private and is reached only from `bind` once every view has been found.
   * Every public field is therefore non-null.
   */
  private ItemMenuMoreBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconImageView,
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
  public static ItemMenuMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and `false`, so the returned root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMenuMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. When `attachToParent` is true, `addView` does the
    // attaching, and a null `parent` then throws.
    View root = inflater.inflate(R.layout.item_menu_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMenuMoreBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // `id` always holds the id currently being looked up. When a lookup returns null, the `break`
    // carries that id to the error path after the block.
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

      // The cast requires the root to be a `LinearLayout`. A different root type throws a
      // `ClassCastException`.
      return new ItemMenuMoreBinding((LinearLayout) rootView, iconImageView, nowPlayingIcon,
          parentView, title);
    }
    // Reached only on a `break`. The id's resource name, for example
    // "com.calravel:id/nowPlayingIcon", goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
