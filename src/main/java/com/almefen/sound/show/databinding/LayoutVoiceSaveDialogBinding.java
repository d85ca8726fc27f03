/*
 * Binds the voice-save dialog layout to typed fields. inflate turns the layout resource into a
 * view tree and hands it to bind, which looks up the icon and the four text views by id and wraps
 * them together with the root. The dialog then reaches its views through these fields instead of
 * repeated lookups. If any view is missing, construction stops with an exception that names it.
 */
package com.almefen.sound.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.old.voice.show.R;

public final class LayoutVoiceSaveDialogBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView imageTypeVoiceSave;

  @NonNull
  public final TextView textActionVoiceSave;

  @NonNull
  public final TextView textContentVoiceSave;

  @NonNull
  public final TextView textShareVoiceSave;

  @NonNull
  public final TextView textTitleVoiceSave;

  public LayoutVoiceSaveDialogBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imageTypeVoiceSave, @NonNull TextView textActionVoiceSave,
      @NonNull TextView textContentVoiceSave, @NonNull TextView textShareVoiceSave,
      @NonNull TextView textTitleVoiceSave) {
    this.rootView = rootView;
    this.imageTypeVoiceSave = imageTypeVoiceSave;
    this.textActionVoiceSave = textActionVoiceSave;
    this.textContentVoiceSave = textContentVoiceSave;
    this.textShareVoiceSave = textShareVoiceSave;
    this.textTitleVoiceSave = textTitleVoiceSave;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVoiceSaveDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the XML root are dropped during inflation, so
    // whoever adds the root to a container must set its layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVoiceSaveDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view by hand keeps the return value as the
    // inflated root rather than the parent, and bind needs that root.
    View root = inflater.inflate(R.layout.layout_voice_save_dialog, parent, false);
    // Passing true for attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVoiceSaveDialogBinding bind(@NonNull View rootView) {
    String missingId;
    // Each failed lookup stores the field name and breaks out of this labeled block. Only a
    // complete set reaches the return, so the throw below runs only after a break.
    missingId: {
      ImageView imageTypeVoiceSave = rootView.findViewById(R.id.image_type_voice_save);
      if (imageTypeVoiceSave == null) {
        missingId = "imageTypeVoiceSave";
        break missingId;
      }

      TextView textActionVoiceSave = rootView.findViewById(R.id.text_action_voice_save);
      if (textActionVoiceSave == null) {
        missingId = "textActionVoiceSave";
        break missingId;
      }

      TextView textContentVoiceSave = rootView.findViewById(R.id.text_content_voice_save);
      if (textContentVoiceSave == null) {
        missingId = "textContentVoiceSave";
        break missingId;
      }

      TextView textShareVoiceSave = rootView.findViewById(R.id.text_share_voice_save);
      if (textShareVoiceSave == null) {
        missingId = "textShareVoiceSave";
        break missingId;
      }

      TextView textTitleVoiceSave = rootView.findViewById(R.id.text_title_voice_save);
      if (textTitleVoiceSave == null) {
        missingId = "textTitleVoiceSave";
        break missingId;
      }

      // The root view must be a FrameLayout; any other root type fails this cast.
      return new LayoutVoiceSaveDialogBinding((FrameLayout) rootView, imageTypeVoiceSave,
          textActionVoiceSave, textContentVoiceSave, textShareVoiceSave, textTitleVoiceSave);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
