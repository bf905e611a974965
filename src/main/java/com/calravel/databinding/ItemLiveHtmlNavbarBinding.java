/*
 * Binds item_live_html_navbar: a WebView, three ImageView controls and a FrameLayout, all under a
 * LinearLayout root. inflate builds the tree and passes its root to bind, which resolves the five
 * ids in field order and throws on the first missing one. Wiring the controls to the WebView is
 * left to the code that uses these fields.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;

public final class ItemLiveHtmlNavbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnBack, btnForward and btnRefresh are ImageViews, and this class attaches no click handling
   * to them.
   */
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnForward;

  @NonNull
  public final ImageView btnRefresh;

  @NonNull
  public final FrameLayout staticLayout;

  /**
   * Found by id like the other views; nothing here loads content into it.
   */
  @NonNull
  public final WebView webView;

  private ItemLiveHtmlNavbarBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack, @NonNull ImageView btnForward, @NonNull ImageView btnRefresh, @NonNull FrameLayout staticLayout, @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnForward = btnForward;
    this.btnRefresh = btnRefresh;
    this.staticLayout = staticLayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveHtmlNavbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveHtmlNavbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the new root, which bind needs. addView then attaches it
    // when asked, and needs a non-null parent to do so.
    View root = inflater.inflate(R.layout.item_live_html_navbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveHtmlNavbarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id holds the id of the view being looked up, so a break leaves it on the first missing view.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnForward;
      ImageView btnForward = ViewBindings.findChildViewById(rootView, id);
      if (btnForward == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      ImageView btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.staticLayout;
      FrameLayout staticLayout = ViewBindings.findChildViewById(rootView, id);
      if (staticLayout == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new ItemLiveHtmlNavbarBinding((LinearLayout) rootView, btnBack, btnForward, btnRefresh, staticLayout, webView);
    }
    // Turns the failed id into a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
