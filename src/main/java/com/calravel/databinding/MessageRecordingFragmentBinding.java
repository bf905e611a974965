/*
 * Binds the message_recording_fragment layout: a LinearLayout root with a question text, three
 * buttons, an AnimationView, a record image, two included recording buttons and a disclaimer text.
 * The inflate overloads create and optionally attach the tree, then call bind. bind resolves the
 * plain views by id from the root and, for the replay and send includes, finds each included root
 * and passes it to MessageRecordingButtonBinding.bind, so each button becomes its own nested
 * binding. Any missing view, at the top level or inside an include, ends in a NullPointerException
 * naming it.
 */
package com.calravel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravel.R;
import com.calravel.pma.feature.messagerecording.view.AnimationView;

public final class MessageRecordingFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView question;

  @NonNull
  public final Button audioRecordModeSwitch;

  @NonNull
  public final Button videoRecordModeSwitch;

  @NonNull
  public final Button openVideoFromGallery;

  @NonNull
  public final AnimationView top;

  @NonNull
  public final ImageView recIv;

  @NonNull
  public final MessageRecordingButtonBinding replay;

  @NonNull
  public final MessageRecordingButtonBinding send;

  @NonNull
  public final TextView disclaimer;

  private MessageRecordingFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView question, @NonNull Button audioRecordModeSwitch, @NonNull Button videoRecordModeSwitch, @NonNull Button openVideoFromGallery, @NonNull AnimationView top, @NonNull ImageView recIv, @NonNull MessageRecordingButtonBinding replay, @NonNull MessageRecordingButtonBinding send, @NonNull TextView disclaimer) {
    this.rootView = rootView;
    this.question = question;
    this.audioRecordModeSwitch = audioRecordModeSwitch;
    this.videoRecordModeSwitch = videoRecordModeSwitch;
    this.openVideoFromGallery = openVideoFromGallery;
    this.top = top;
    this.recIv = recIv;
    this.replay = replay;
    this.send = send;
    this.disclaimer = disclaimer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageRecordingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageRecordingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is off so the inflater returns this layout's root, not parent; parent supplies
    // only layout parameters.
    View root = inflater.inflate(R.layout.message_recording_fragment, parent, false);
    // A true flag needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageRecordingFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Ten lookups share the id variable; whichever returns null first breaks out with id still
    // naming it.
    missingId: {
      id = R.id.question;
      TextView question = ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      // Field names differ from the resource ids here: R.id.audio_record_mode_switch fills
      // audioRecordModeSwitch, and the same holds for the two following buttons and recIv.
      id = R.id.audio_record_mode_switch;
      Button audioRecordModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (audioRecordModeSwitch == null) {
        break missingId;
      }

      id = R.id.video_record_mode_switch;
      Button videoRecordModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (videoRecordModeSwitch == null) {
        break missingId;
      }

      id = R.id.open_video_from_gallery;
      Button openVideoFromGallery = ViewBindings.findChildViewById(rootView, id);
      if (openVideoFromGallery == null) {
        break missingId;
      }

      id = R.id.top;
      // The result is cast to AnimationView on assignment, so a view with this id of another class
      // throws ClassCastException rather than being reported missing.
      AnimationView top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      id = R.id.rec_iv;
      ImageView recIv = ViewBindings.findChildViewById(rootView, id);
      if (recIv == null) {
        break missingId;
      }

      id = R.id.replay;
      // Typed as plain View because only the include's root is needed here; its icon and text are
      // found by the nested bind.
      View replay = ViewBindings.findChildViewById(rootView, id);
      if (replay == null) {
        break missingId;
      }
      // The nested bind searches only below replay, so its icon and text cannot be confused with
      // those under send even though both includes share ids.
      MessageRecordingButtonBinding binding_replay = MessageRecordingButtonBinding.bind(replay);

      id = R.id.send;
      View send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }
      // A second, independent MessageRecordingButtonBinding for send; if its icon or text is
      // missing, the nested bind throws naming that inner id rather than send.
      MessageRecordingButtonBinding binding_send = MessageRecordingButtonBinding.bind(send);

      id = R.id.disclaimer;
      // The disclaimer is searched last, so it is reached only after both nested bindings were
      // built successfully.
      TextView disclaimer = ViewBindings.findChildViewById(rootView, id);
      if (disclaimer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout after every lookup succeeded; another root type throws
      // ClassCastException.
      return new MessageRecordingFragmentBinding((LinearLayout) rootView, question, audioRecordModeSwitch, videoRecordModeSwitch, openVideoFromGallery, top, recIv, binding_replay, binding_send, disclaimer);
    }
    // Only breaks in this method reach here; failures inside the nested button binds throw from
    // those calls instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
