/*
 * Binds the expanded floating-window layout: a list, a category tab bar, a countdown and enter-app
 * text, and two image views, under a FrameLayout root. It offers bind only and no inflate, so it
 * wraps a tree that already exists; LayoutFloatWindowMinBinding.bind calls it on the view found
 * under float_window_max. Each field is resolved once in bind and then read directly by callers.
 */
package com.almefen.sound.show.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.old.voice.show.R;
import com.almefen.sound.show.ui.audiolist.view.AudioListTab;

public final class LayoutFloatWindowMaxBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView appCompatImageView;

  @NonNull
  public final TextView floatWindowCountdown;

  @NonNull
  public final TextView floatWindowEnterApp;

  @NonNull
  public final ImageView floatWindowMin;

  @NonNull
  public final RecyclerView floatWindowRcv;

  /**
   * A FrameLayout found inside the tree, separate from rootView even though both share that type.
   */
  @NonNull
  public final FrameLayout outer;

  /**
   * Typed to the app's AudioListTab class, so bind fails with ClassCastException if the view with
   * this id is any other class.
   */
  @NonNull
  public final AudioListTab tabVoiceCategory;

  public LayoutFloatWindowMaxBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView appCompatImageView, @NonNull TextView floatWindowCountdown,
      @NonNull TextView floatWindowEnterApp, @NonNull ImageView floatWindowMin,
      @NonNull RecyclerView floatWindowRcv, @NonNull FrameLayout outer,
      @NonNull AudioListTab tabVoiceCategory) {
    this.rootView = rootView;
    this.appCompatImageView = appCompatImageView;
    this.floatWindowCountdown = floatWindowCountdown;
    this.floatWindowEnterApp = floatWindowEnterApp;
    this.floatWindowMin = floatWindowMin;
    this.floatWindowRcv = floatWindowRcv;
    this.outer = outer;
    this.tabVoiceCategory = tabVoiceCategory;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Searches from the given root, which may be a nested part of a larger layout; the view passed
   * here becomes rootView and must be a FrameLayout.
   */
  @NonNull
  public static LayoutFloatWindowMaxBinding bind(@NonNull View rootView) {
    // Names follow field spelling, for example "floatWindowRcv" for R.id.float_window_rcv; the
    // first of the seven lookups to return null ends up in the message.
    String missingId;
    missingId: {
      missingId = "appCompatImageView";
      ImageView appCompatImageView = rootView.findViewById(R.id.appCompatImageView);
      if (appCompatImageView == null) {
        break missingId;
      }

      missingId = "floatWindowCountdown";
      TextView floatWindowCountdown = rootView.findViewById(R.id.float_window_countdown);
      if (floatWindowCountdown == null) {
        break missingId;
      }

      missingId = "floatWindowEnterApp";
      TextView floatWindowEnterApp = rootView.findViewById(R.id.float_window_enter_app);
      if (floatWindowEnterApp == null) {
        break missingId;
      }

      missingId = "floatWindowMin";
      ImageView floatWindowMin = rootView.findViewById(R.id.float_window_min);
      if (floatWindowMin == null) {
        break missingId;
      }

      missingId = "floatWindowRcv";
      RecyclerView floatWindowRcv = rootView.findViewById(R.id.float_window_rcv);
      if (floatWindowRcv == null) {
        break missingId;
      }

      missingId = "outer";
      FrameLayout outer = rootView.findViewById(R.id.outer);
      if (outer == null) {
        break missingId;
      }

      missingId = "tabVoiceCategory";
      AudioListTab tabVoiceCategory = rootView.findViewById(R.id.tab_voice_category);
      if (tabVoiceCategory == null) {
        break missingId;
      }

      // All seven children exist here; the cast still throws ClassCastException if the root handed
      // in is not a FrameLayout.
      return new LayoutFloatWindowMaxBinding((FrameLayout) rootView, appCompatImageView,
          floatWindowCountdown, floatWindowEnterApp, floatWindowMin, floatWindowRcv, outer,
          tabVoiceCategory);
    }
    // Callers that nest this binding see this exception through their own bind, carrying an id
    // from this layout instead of their own.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
