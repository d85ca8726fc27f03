/*
 * Binds the collapsed floating-window layout, which also contains the expanded layout as a nested
 * part. bind finds that nested root, binds it right away through LayoutFloatWindowMaxBinding.bind,
 * then resolves its own two views, so one call yields both bindings. Failures in either layout
 * surface as exceptions from this bind.
 */
package com.almefen.sound.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.old.voice.show.R;

public final class LayoutFloatWindowMinBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * A nested binding rather than a view; its getRoot gives the view that carries the
   * float_window_max id.
   */
  @NonNull
  public final LayoutFloatWindowMaxBinding floatWindowMax;

  @NonNull
  public final ImageView floatWindowMin;

  @NonNull
  public final FrameLayout llContent;

  public LayoutFloatWindowMinBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutFloatWindowMaxBinding floatWindowMax, @NonNull ImageView floatWindowMin,
      @NonNull FrameLayout llContent) {
    this.rootView = rootView;
    this.floatWindowMax = floatWindowMax;
    this.floatWindowMin = floatWindowMin;
    this.llContent = llContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFloatWindowMinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFloatWindowMinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_float_window_min, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFloatWindowMinBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "floatWindowMax";
      // The lookup is typed as plain View because only its presence is checked here; the nested
      // bind decides whether it is usable.
      View floatWindowMax = rootView.findViewById(R.id.float_window_max);
      if (floatWindowMax == null) {
        break missingId;
      }
      // Runs before floatWindowMin and llContent are checked, so a view missing inside the nested
      // layout throws here with that inner name, such as "tabVoiceCategory", even if this layout's
      // own views are also absent.
      LayoutFloatWindowMaxBinding binding_floatWindowMax = LayoutFloatWindowMaxBinding.bind(floatWindowMax);

      missingId = "floatWindowMin";
      // The nested layout also has a view with the float_window_min id, and findViewById returns
      // the first match in tree traversal, so which ImageView lands here depends on the order of
      // views in the layout.
      ImageView floatWindowMin = rootView.findViewById(R.id.float_window_min);
      if (floatWindowMin == null) {
        break missingId;
      }

      missingId = "llContent";
      FrameLayout llContent = rootView.findViewById(R.id.ll_content);
      if (llContent == null) {
        break missingId;
      }

      return new LayoutFloatWindowMinBinding((FrameLayout) rootView, binding_floatWindowMax,
          floatWindowMin, llContent);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
