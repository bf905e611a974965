/*
 * Wraps layout_player_collapsed_prompt in typed final fields: a FrameLayout root with a
 * LinearLayout, two ImageViews and two TextViews beneath it. inflate builds the tree and calls
 * bind. bind resolves the five children by id and throws a NullPointerException naming the first
 * one it cannot find; otherwise it hands them to the private constructor.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;

/**
 * View binding for layout_player_collapsed_prompt: the prompt panel offering to start playback.
 */
public final class LayoutPlayerCollapsedPromptBinding implements ViewBinding {
  /**
   * Unlike the other player layouts, this root is a FrameLayout, so getRoot returns that type and
   * bind casts to it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cancel;

  @NonNull
  public final TextView promptMessage;

  @NonNull
  public final LinearLayout promptPanel;

  @NonNull
  public final ImageView promptPlayButton;

  @NonNull
  public final TextView promptTitle;

  /**
   * Arguments arrive in the order bind finds them; the constructor only stores them.
   */
  private LayoutPlayerCollapsedPromptBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView cancel,
      @NonNull TextView promptMessage,
      @NonNull LinearLayout promptPanel,
      @NonNull ImageView promptPlayButton,
      @NonNull TextView promptTitle) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.promptMessage = promptMessage;
    this.promptPanel = promptPanel;
    this.promptPlayButton = promptPlayButton;
    this.promptTitle = promptTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerCollapsedPromptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayerCollapsedPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.layout_player_collapsed_prompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerCollapsedPromptBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is assigned before every lookup, so on a break the code after this block knows which view
    // was absent.
    missingId: {
      id = R.id.cancel;
      ImageView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.promptMessage;
      TextView promptMessage = ViewBindings.findChildViewById(rootView, id);
      if (promptMessage == null) {
        break missingId;
      }

      id = R.id.promptPanel;
      LinearLayout promptPanel = ViewBindings.findChildViewById(rootView, id);
      if (promptPanel == null) {
        break missingId;
      }

      id = R.id.promptPlayButton;
      ImageView promptPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (promptPlayButton == null) {
        break missingId;
      }

      id = R.id.promptTitle;
      TextView promptTitle = ViewBindings.findChildViewById(rootView, id);
      if (promptTitle == null) {
        break missingId;
      }

      // Reached only when all five children are present; a root that is not a FrameLayout makes
      // this cast throw ClassCastException.
      return new LayoutPlayerCollapsedPromptBinding((FrameLayout) rootView, cancel, promptMessage, promptPanel, promptPlayButton, promptTitle);
    }
    // For a tree lacking only promptTitle, the four earlier lookups succeed and the message ends
    // with id/promptTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
