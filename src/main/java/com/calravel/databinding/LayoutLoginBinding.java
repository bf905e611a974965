/*
 * Holds typed references into the layout_login tree: a WebView, a Button and two EditText fields
 * under a RelativeLayout root. Callers get an instance from an inflate overload, which builds the
 * tree and calls bind, or from bind on an existing tree. The fields are final and non-null, so
 * once construction succeeds every view is present.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;

/**
 * View binding for layout_login: loginAdditionalTextWebView, loginButton, loginName, password.
 */
public final class LayoutLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView loginAdditionalTextWebView;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final EditText loginName;

  @NonNull
  public final EditText password;

  private LayoutLoginBinding(@NonNull RelativeLayout rootView, @NonNull WebView loginAdditionalTextWebView, @NonNull Button loginButton, @NonNull EditText loginName, @NonNull EditText password) {
    this.rootView = rootView;
    this.loginAdditionalTextWebView = loginAdditionalTextWebView;
    this.loginButton = loginButton;
    this.loginName = loginName;
    this.password = password;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // This works like the one-argument overload, except that parent, when given, shapes the root's
    // layout params; nothing is attached until the addView below.
    View root = inflater.inflate(R.layout.layout_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id first, so a break leaves id naming the absent view and the code after
    // the block can report it. The first missing id in this order is the one reported.
    missingId: {
      id = R.id.login_additional_text_web_view;
      WebView loginAdditionalTextWebView = ViewBindings.findChildViewById(rootView, id);
      if (loginAdditionalTextWebView == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_name;
      EditText loginName = ViewBindings.findChildViewById(rootView, id);
      if (loginName == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      // Reached only when all four children exist; the RelativeLayout cast throws if the root is
      // another type.
      return new LayoutLoginBinding((RelativeLayout) rootView, loginAdditionalTextWebView, loginButton, loginName, password);
    }
    // getResourceName turns the integer id into a readable package:type/entry name. A tree lacking
    // only login_name ends with "Missing required view with ID: " followed by a name ending in
    // id/login_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
