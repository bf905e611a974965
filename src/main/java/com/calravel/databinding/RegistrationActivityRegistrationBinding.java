/*
 * Binds the registration_activity_registration layout: a LinearLayout form with first name, last
 * name, email and password fields, login and skip buttons, and an included block of provider
 * buttons. Inflate builds the tree, and bind resolves each view in that order. Bind stops at the
 * first missing view and reports its resource name. The included block is found by its id and then
 * passed to RegistrationLoginProvidersBinding.bind, so that block must be a LinearLayout
 * containing both provider buttons.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;

public final class RegistrationActivityRegistrationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText firstName;

  @NonNull
  public final EditText lastName;

  @NonNull
  public final EditText email;

  @NonNull
  public final EditText password;

  @NonNull
  public final Button login;

  @NonNull
  public final Button skip;

  /**
   * Holds the nested binding, so the provider buttons are reached as
   * loginProvirders.loginWithGoogle and loginProvirders.loginWithFacebook.
   */
  @NonNull
  public final RegistrationLoginProvidersBinding loginProvirders;

  private RegistrationActivityRegistrationBinding(@NonNull LinearLayout rootView, @NonNull EditText firstName, @NonNull EditText lastName, @NonNull EditText email, @NonNull EditText password, @NonNull Button login, @NonNull Button skip, @NonNull RegistrationLoginProvidersBinding loginProvirders) {
    this.rootView = rootView;
    this.firstName = firstName;
    this.lastName = lastName;
    this.email = email;
    this.password = password;
    this.login = login;
    this.skip = skip;
    this.loginProvirders = loginProvirders;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegistrationActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; the form is added to it below when asked, and that step
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.registration_activity_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationActivityRegistrationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.first_name;
      EditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.last_name;
      EditText lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.skip;
      Button skip = ViewBindings.findChildViewById(rootView, id);
      if (skip == null) {
        break missingId;
      }

      // Looked up last, so earlier fields are reported first; a tree lacking both first_name and
      // login_provirders fails on first_name.
      id = R.id.login_provirders;
      View loginProvirders = ViewBindings.findChildViewById(rootView, id);
      if (loginProvirders == null) {
        break missingId;
      }
      // A failure here comes from the nested bind, so its message names login_with_google or
      // login_with_facebook instead of login_provirders, and an include root that is not a
      // LinearLayout throws ClassCastException.
      RegistrationLoginProvidersBinding binding_loginProvirders = RegistrationLoginProvidersBinding.bind(loginProvirders);

      return new RegistrationActivityRegistrationBinding((LinearLayout) rootView, firstName, lastName, email, password, login, skip, binding_loginProvirders);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
