/*
 * Binds the three views of a floating-window voice item (an icon and two text views) under a
 * FrameLayout root. inflate builds the layout and delegates to bind, which looks up each child and
 * throws on the first one missing.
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

public final class ItemFloatWindowVoiceBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView imgIc;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvVoice;

  public ItemFloatWindowVoiceBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgIc,
      @NonNull TextView tvDuration, @NonNull TextView tvVoice) {
    this.rootView = rootView;
    this.imgIc = imgIc;
    this.tvDuration = tvDuration;
    this.tvVoice = tvVoice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFloatWindowVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching happens through addView afterwards, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_float_window_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFloatWindowVoiceBinding bind(@NonNull View rootView) {
    // Lookups run in the order imgIc, tvDuration, tvVoice, and the first null result ends the
    // block with that name in missingId.
    String missingId;
    missingId: {
      missingId = "imgIc";
      ImageView imgIc = rootView.findViewById(R.id.img_ic);
      if (imgIc == null) {
        break missingId;
      }

      missingId = "tvDuration";
      TextView tvDuration = rootView.findViewById(R.id.tv_duration);
      if (tvDuration == null) {
        break missingId;
      }

      missingId = "tvVoice";
      TextView tvVoice = rootView.findViewById(R.id.tv_voice);
      if (tvVoice == null) {
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException if the inflated root is another
      // view type.
      return new ItemFloatWindowVoiceBinding((FrameLayout) rootView, imgIc, tvDuration, tvVoice);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
