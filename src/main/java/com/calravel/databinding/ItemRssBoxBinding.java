/*
 * Binds item_rss_box, whose views are inflated straight into a parent the caller supplies, so that
 * parent serves as the binding's root. The only inflate overload requires the parent and attaches
 * at once. bind then searches the parent for the seven required views by id. Because the root is
 * typed as View, bind accepts any view and throws on the first id it cannot find below it.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;

public final class ItemRssBoxBinding implements ViewBinding {
  /**
   * Typed as View rather than a layout class because it holds the parent the views were inflated
   * into, not an element of item_rss_box.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView categoryTextView;

  @NonNull
  public final ImageView overlayImageView;

  @NonNull
  public final ImageView playIconImageView;

  @NonNull
  public final ImageView streamIconImageView;

  @NonNull
  public final ImageView thumbImageView;

  @NonNull
  public final FrameLayout thumbnailContainer;

  @NonNull
  public final TextView title;

  private ItemRssBoxBinding(@NonNull View rootView, @NonNull TextView categoryTextView, @NonNull ImageView overlayImageView, @NonNull ImageView playIconImageView, @NonNull ImageView streamIconImageView, @NonNull ImageView thumbImageView, @NonNull FrameLayout thumbnailContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.categoryTextView = categoryTextView;
    this.overlayImageView = overlayImageView;
    this.playIconImageView = playIconImageView;
    this.streamIconImageView = streamIconImageView;
    this.thumbImageView = thumbImageView;
    this.thumbnailContainer = thumbnailContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Unlike the other bindings there is no overload without a parent and no attachToParent flag;
   * the views always end up inside parent.
   */
  @NonNull
  public static ItemRssBoxBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Fails fast with an exception naming parent before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this form of inflate attaches the inflated views to parent. Its return
    // value is not needed because the lookups run on parent.
    inflater.inflate(R.layout.item_rss_box, parent);
    // bind is handed parent, the view that the new children now live under.
    return bind(parent);
  }

  @NonNull
  public static ItemRssBoxBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups go categoryTextView, overlayImageView, playIconImageView, streamIconImageView,
    // thumbImageView, thumbnailContainer, title; the first null breaks out with its id kept.
    missingId: {
      id = R.id.categoryTextView;
      TextView categoryTextView = ViewBindings.findChildViewById(rootView, id);
      if (categoryTextView == null) {
        break missingId;
      }

      id = R.id.overlayImageView;
      ImageView overlayImageView = ViewBindings.findChildViewById(rootView, id);
      if (overlayImageView == null) {
        break missingId;
      }

      id = R.id.playIconImageView;
      ImageView playIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (playIconImageView == null) {
        break missingId;
      }

      id = R.id.streamIconImageView;
      ImageView streamIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (streamIconImageView == null) {
        break missingId;
      }

      id = R.id.thumbImageView;
      ImageView thumbImageView = ViewBindings.findChildViewById(rootView, id);
      if (thumbImageView == null) {
        break missingId;
      }

      id = R.id.thumbnailContainer;
      FrameLayout thumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The (View) cast cannot fail, so any view that holds all seven ids can act as the root.
      return new ItemRssBoxBinding((View) rootView, categoryTextView, overlayImageView, playIconImageView, streamIconImageView, thumbImageView, thumbnailContainer, title);
    }
    // Names the missing view by its resource name in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
