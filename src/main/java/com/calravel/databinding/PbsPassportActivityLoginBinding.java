/*
 * Wraps the pbs_passport_activity_login layout, whose LinearLayout root holds a status text, a
 * progress bar and login and logout buttons, so callers get typed references instead of repeated
 * id lookups. Both inflate overloads build the view tree and pass it to bind. Bind resolves every
 * child once and throws if any is absent. Bind can also be called on its own for a tree inflated
 * elsewhere. The binding holds only final references, so it stays tied to the one tree it was
 * built from.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;

public final class PbsPassportActivityLoginBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it already typed as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pbsPassportStatus;

  @NonNull
  public final ProgressBar pbsPassportProgress;

  @NonNull
  public final Button pbsPassportLogin;

  @NonNull
  public final Button pbsPassportLogout;

  private PbsPassportActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull TextView pbsPassportStatus, @NonNull ProgressBar pbsPassportProgress, @NonNull Button pbsPassportLogin, @NonNull Button pbsPassportLogout) {
    this.rootView = rootView;
    this.pbsPassportStatus = pbsPassportStatus;
    this.pbsPassportProgress = pbsPassportProgress;
    this.pbsPassportLogin = pbsPassportLogin;
    this.pbsPassportLogout = pbsPassportLogout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PbsPassportActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PbsPassportActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the parent supply layout params without adding the
    // view; the view is added in the next step, and only when asked.
    View root = inflater.inflate(R.layout.pbs_passport_activity_login, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PbsPassportActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first view not
    // found; the order is status, progress, login, logout.
    missingId: {
      id = R.id.pbs_passport_status;
      TextView pbsPassportStatus = ViewBindings.findChildViewById(rootView, id);
      if (pbsPassportStatus == null) {
        break missingId;
      }

      id = R.id.pbs_passport_progress;
      ProgressBar pbsPassportProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbsPassportProgress == null) {
        break missingId;
      }

      id = R.id.pbs_passport_login;
      Button pbsPassportLogin = ViewBindings.findChildViewById(rootView, id);
      if (pbsPassportLogin == null) {
        break missingId;
      }

      id = R.id.pbs_passport_logout;
      Button pbsPassportLogout = ViewBindings.findChildViewById(rootView, id);
      if (pbsPassportLogout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, even after all four
      // children were found.
      return new PbsPassportActivityLoginBinding((LinearLayout) rootView, pbsPassportStatus, pbsPassportProgress, pbsPassportLogin, pbsPassportLogout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
