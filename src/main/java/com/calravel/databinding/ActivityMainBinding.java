/*
 * Gives typed access to the main activity layout's views: the drawer root, the menu fragment
 * container, the navigation host frame and the included toolbar with its own binding. inflate
 * builds the layout and passes it to bind. bind looks each child up by id and throws a
 * NullPointerException naming the first id not found.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The same object as drawerLayout, since the layout's root view is itself the drawer.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FragmentContainerView menuFragment;

  @NonNull
  public final FrameLayout navHostFragment;

  @NonNull
  public final LayoutToolbarBinding toolbarRoot;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout, @NonNull FragmentContainerView menuFragment, @NonNull FrameLayout navHostFragment, @NonNull LayoutToolbarBinding toolbarRoot) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.menuFragment = menuFragment;
    this.navHostFragment = navHostFragment;
    this.toolbarRoot = toolbarRoot;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the new view itself is returned. The parent still supplies
    // layout params, and attaching is done by hand.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this block with id still holding the missing id, which the
    // lines after it turn into the error.
    missingId: {
      // The root is cast, not looked up, so a root of another type throws ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.menu_fragment;
      // findChildViewById searches below the root, not the root itself.
      FragmentContainerView menuFragment = ViewBindings.findChildViewById(rootView, id);
      if (menuFragment == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FrameLayout navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.toolbarRoot;
      View toolbarRoot = ViewBindings.findChildViewById(rootView, id);
      if (toolbarRoot == null) {
        break missingId;
      }
      // The toolbar view found above is handed to LayoutToolbarBinding.bind to build the nested
      // binding.
      LayoutToolbarBinding binding_toolbarRoot = LayoutToolbarBinding.bind(toolbarRoot);

      return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, menuFragment, navHostFragment, binding_toolbarRoot);
    }
    // getResourceName gives the full package:id/name form of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
