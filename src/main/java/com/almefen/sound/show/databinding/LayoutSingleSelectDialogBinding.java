/*
 * Binds a single-choice dialog made of a title, a list, left and right text actions, and a
 * guideline, under a FrameLayout root. inflate creates the layout and calls bind, which looks up
 * all five children in order and constructs the binding only when every lookup succeeds. The
 * RecyclerView reference is where a caller attaches its adapter, and the two text views are where
 * it hangs its actions.
 */
package com.almefen.sound.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.old.voice.show.R;

public final class LayoutSingleSelectDialogBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView dialogLeftTv;

  @NonNull
  public final RecyclerView dialogRcv;

  @NonNull
  public final TextView dialogRightTv;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Held as a field like the others, so bind requires it too; a layout without this id makes bind
   * throw naming "guideline".
   */
  @NonNull
  public final Guideline guideline;

  public LayoutSingleSelectDialogBinding(@NonNull FrameLayout rootView,
      @NonNull TextView dialogLeftTv, @NonNull RecyclerView dialogRcv,
      @NonNull TextView dialogRightTv, @NonNull TextView dialogTitle, @NonNull Guideline guideline) {
    this.rootView = rootView;
    this.dialogLeftTv = dialogLeftTv;
    this.dialogRcv = dialogRcv;
    this.dialogRightTv = dialogRightTv;
    this.dialogTitle = dialogTitle;
    this.guideline = guideline;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSingleSelectDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate with a null parent and false, leaving placement of the root to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSingleSelectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and then adds the root only on request; passing attachToParent
    // true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_single_select_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSingleSelectDialogBinding bind(@NonNull View rootView) {
    // The lookup order is dialogLeftTv, dialogRcv, dialogRightTv, dialogTitle, guideline, and the
    // first null result is the name reported.
    String missingId;
    missingId: {
      missingId = "dialogLeftTv";
      TextView dialogLeftTv = rootView.findViewById(R.id.dialog_left_tv);
      if (dialogLeftTv == null) {
        break missingId;
      }

      missingId = "dialogRcv";
      RecyclerView dialogRcv = rootView.findViewById(R.id.dialog_rcv);
      if (dialogRcv == null) {
        break missingId;
      }

      missingId = "dialogRightTv";
      TextView dialogRightTv = rootView.findViewById(R.id.dialog_right_tv);
      if (dialogRightTv == null) {
        break missingId;
      }

      missingId = "dialogTitle";
      TextView dialogTitle = rootView.findViewById(R.id.dialog_title);
      if (dialogTitle == null) {
        break missingId;
      }

      missingId = "guideline";
      Guideline guideline = rootView.findViewById(R.id.guideline);
      if (guideline == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the cast requires the root to be a
      // FrameLayout.
      return new LayoutSingleSelectDialogBinding((FrameLayout) rootView, dialogLeftTv, dialogRcv,
          dialogRightTv, dialogTitle, guideline);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
