/*
 * Binds a dialog body of three text views under a ConstraintLayout root. Either inflate overload
 * creates the layout and passes its root to bind, which looks up each text view and throws naming
 * the first one that is absent.
 */
package com.almefen.sound.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.old.voice.show.R;

public final class LayoutAdvanceDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView appCompatTextView;

  @NonNull
  public final TextView needForHelp;

  @NonNull
  public final TextView open;

  public LayoutAdvanceDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appCompatTextView, @NonNull TextView needForHelp, @NonNull TextView open) {
    this.rootView = rootView;
    this.appCompatTextView = appCompatTextView;
    this.needForHelp = needForHelp;
    this.open = open;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAdvanceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout parameters from a parent and is
    // returned unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAdvanceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; adding to it is done separately so that
    // bind always receives the inflated root itself.
    View root = inflater.inflate(R.layout.layout_advance_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAdvanceDialogBinding bind(@NonNull View rootView) {
    // Checks appCompatTextView, needForHelp and open in that order, and the first null result
    // names the failure.
    String missingId;
    missingId: {
      missingId = "appCompatTextView";
      TextView appCompatTextView = rootView.findViewById(R.id.appCompatTextView);
      if (appCompatTextView == null) {
        break missingId;
      }

      missingId = "needForHelp";
      TextView needForHelp = rootView.findViewById(R.id.need_for_help);
      if (needForHelp == null) {
        break missingId;
      }

      missingId = "open";
      TextView open = rootView.findViewById(R.id.open);
      if (open == null) {
        break missingId;
      }

      return new LayoutAdvanceDialogBinding((ConstraintLayout) rootView, appCompatTextView,
          needForHelp, open);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
