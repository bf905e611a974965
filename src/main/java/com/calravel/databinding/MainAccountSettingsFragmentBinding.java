/*
 * Holds the views of the main_account_settings_fragment layout: a LinearLayout root with delete
 * and logout buttons and an email text view. The inflate overloads build the view tree and hand it
 * to bind, which looks up the three children under the root and either returns a binding holding
 * all of them or throws naming the first missing one. Because the constructor is private, bind is
 * the only way to get an instance, so every field is non-null once a binding exists.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;

public final class MainAccountSettingsFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonAccountDelete;

  @NonNull
  public final Button buttonAccountLogout;

  @NonNull
  public final TextView email;

  private MainAccountSettingsFragmentBinding(@NonNull LinearLayout rootView, @NonNull Button buttonAccountDelete, @NonNull Button buttonAccountLogout, @NonNull TextView email) {
    this.rootView = rootView;
    this.buttonAccountDelete = buttonAccountDelete;
    this.buttonAccountLogout = buttonAccountLogout;
    this.email = email;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainAccountSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainAccountSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached, so root is the layout's own top view; attaching is
    // then done by addView only when the caller asks for it.
    View root = inflater.inflate(R.layout.main_account_settings_fragment, parent, false);
    // Callers that pass true must also pass a non-null parent, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainAccountSettingsFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup overwrites id before searching; a null result jumps past the return with id
    // naming exactly that view.
    missingId: {
      // The order is delete button, logout button, email. If the layout lacked both buttons, only
      // buttonAccountDelete would be reported because the search stops at the first gap.
      id = R.id.buttonAccountDelete;
      Button buttonAccountDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonAccountDelete == null) {
        break missingId;
      }

      id = R.id.buttonAccountLogout;
      Button buttonAccountLogout = ViewBindings.findChildViewById(rootView, id);
      if (buttonAccountLogout == null) {
        break missingId;
      }

      id = R.id.email;
      // The generic result is cast to TextView on assignment, so a view with this id of an
      // unrelated type throws ClassCastException instead of returning null.
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout whose root is another type fails here even
      // though all children were found.
      return new MainAccountSettingsFragmentBinding((LinearLayout) rootView, buttonAccountDelete, buttonAccountLogout, email);
    }
    // getResourceName converts the stored id into its readable name so the NullPointerException
    // states which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
