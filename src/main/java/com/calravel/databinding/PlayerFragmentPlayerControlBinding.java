/*
 * Binds player_fragment_player_control: a LinearLayout holding a FragmentContainerView and two
 * included sub-layouts, each wrapped in its own binding. Bind finds the container first. It then
 * finds each include's root by its id and hands that root to the include's bind, so the nested
 * bindings are built from views already in this tree. A missing view at this level throws naming
 * its id; problems inside an include are left to that include's bind.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;

/**
 * View binding for player_fragment_player_control: the prompt, the collapsed bar's container and the expanded panel.
 */
public final class PlayerFragmentPlayerControlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the container is bound; whatever fragment is placed in it is outside this binding.
   */
  @NonNull
  public final FragmentContainerView collapsed;

  @NonNull
  public final LayoutPlayerCollapsedPromptBinding collapsedPrompt;

  @NonNull
  public final LayoutPlayerExpandedBinding expanded;

  private PlayerFragmentPlayerControlBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView collapsed,
      @NonNull LayoutPlayerCollapsedPromptBinding collapsedPrompt,
      @NonNull LayoutPlayerExpandedBinding expanded) {
    this.rootView = rootView;
    this.collapsed = collapsed;
    this.collapsedPrompt = collapsedPrompt;
    this.expanded = expanded;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerFragmentPlayerControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerFragmentPlayerControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.player_fragment_player_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerFragmentPlayerControlBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.collapsed;
      FragmentContainerView collapsed = ViewBindings.findChildViewById(rootView, id);
      if (collapsed == null) {
        break missingId;
      }

      id = R.id.collapsedPrompt;
      // Looked up as a plain View because only the include's root is needed here; its type and
      // children are handled by the nested bind.
      View collapsedPrompt = ViewBindings.findChildViewById(rootView, id);
      if (collapsedPrompt == null) {
        break missingId;
      }
      // Runs before expanded is looked up, so any failure inside the prompt include is raised
      // first, even if expanded is also missing.
      LayoutPlayerCollapsedPromptBinding binding_collapsedPrompt = LayoutPlayerCollapsedPromptBinding.bind(collapsedPrompt);

      id = R.id.expanded;
      View expanded = ViewBindings.findChildViewById(rootView, id);
      if (expanded == null) {
        break missingId;
      }
      LayoutPlayerExpandedBinding binding_expanded = LayoutPlayerExpandedBinding.bind(expanded);

      // The nested bindings are stored instead of their root views, so callers reach the included
      // views through collapsedPrompt and expanded.
      return new PlayerFragmentPlayerControlBinding((LinearLayout) rootView, collapsed, binding_collapsedPrompt, binding_expanded);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
