/*
 * Gives typed access to the dialog_float_window_transparent layout, whose FrameLayout root holds
 * three TextViews, a SeekBar, a plain View and a ConstraintLayout Guideline. inflate turns the
 * layout resource into views and delegates to bind. bind resolves each of the six children by ID
 * and constructs the binding only when every one is present.
 */
package com.almefen.sound.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.old.voice.show.R;

public final class DialogFloatWindowTransparentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView appCompatTextView;

  @NonNull
  public final TextView dialogLeftTv;

  @NonNull
  public final TextView dialogRightTv;

  /**
   * The SeekBar is only exposed as a field; no listener or range is set in this class, so those
   * come from the layout and the caller.
   */
  @NonNull
  public final SeekBar floatWindowTransparentSeekBar;

  @NonNull
  public final View floatWindowTransparentView;

  /**
   * A Guideline is a View subclass, so it is found by findViewById like the others and must also
   * be present.
   */
  @NonNull
  public final Guideline guideline;

  public DialogFloatWindowTransparentBinding(@NonNull FrameLayout rootView,
      @NonNull TextView appCompatTextView, @NonNull TextView dialogLeftTv,
      @NonNull TextView dialogRightTv, @NonNull SeekBar floatWindowTransparentSeekBar,
      @NonNull View floatWindowTransparentView, @NonNull Guideline guideline) {
    this.rootView = rootView;
    this.appCompatTextView = appCompatTextView;
    this.dialogLeftTv = dialogLeftTv;
    this.dialogRightTv = dialogRightTv;
    this.floatWindowTransparentSeekBar = floatWindowTransparentSeekBar;
    this.floatWindowTransparentView = floatWindowTransparentView;
    this.guideline = guideline;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFloatWindowTransparentBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is built with no parent, so it has no
    // parent-derived layout parameters and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFloatWindowTransparentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater returns the layout's own root, which bind
    // needs, rather than the parent. The parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_float_window_transparent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFloatWindowTransparentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is named in the exception.
    String missingId;
    missingId: {
      missingId = "appCompatTextView";
      TextView appCompatTextView = rootView.findViewById(R.id.appCompatTextView);
      if (appCompatTextView == null) {
        break missingId;
      }

      missingId = "dialogLeftTv";
      TextView dialogLeftTv = rootView.findViewById(R.id.dialog_left_tv);
      if (dialogLeftTv == null) {
        break missingId;
      }

      missingId = "dialogRightTv";
      TextView dialogRightTv = rootView.findViewById(R.id.dialog_right_tv);
      if (dialogRightTv == null) {
        break missingId;
      }

      missingId = "floatWindowTransparentSeekBar";
      // The SeekBar name is reported only after the three TextView lookups before it have
      // succeeded.
      SeekBar floatWindowTransparentSeekBar =
          rootView.findViewById(R.id.float_window_transparent_seek_bar);
      if (floatWindowTransparentSeekBar == null) {
        break missingId;
      }

      missingId = "floatWindowTransparentView";
      View floatWindowTransparentView = rootView.findViewById(R.id.float_window_transparent_view);
      if (floatWindowTransparentView == null) {
        break missingId;
      }

      missingId = "guideline";
      Guideline guideline = rootView.findViewById(R.id.guideline);
      if (guideline == null) {
        break missingId;
      }

      return new DialogFloatWindowTransparentBinding((FrameLayout) rootView, appCompatTextView,
          dialogLeftTv, dialogRightTv, floatWindowTransparentSeekBar, floatWindowTransparentView,
          guideline);
    }
    // With missingId last set to "guideline" before the final lookup, a layout lacking only the
    // guideline throws "Missing required view with ID: guideline".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
