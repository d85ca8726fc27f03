/*
 * Binds a tips dialog made of a "do not show" checkbox, an image row, an action text and a
 * ShareHelpVideoView, under a LinearLayout root. inflate builds the layout, optionally attaches
 * it, and passes the root to bind, which resolves all four children or throws naming the first
 * missing one. The resulting fields let dialog code read the checkbox and drive the video view
 * without searching.
 */
package com.almefen.sound.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.old.voice.show.R;
import com.almefen.sound.show.ui.main.activity.ShareHelpVideoView;

public final class LayoutShareTipsDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox checkNotShow;

  @NonNull
  public final LinearLayout llTipsImage;

  @NonNull
  public final TextView textAction;

  /**
   * Bound to the app's ShareHelpVideoView class; a view with this id of any other class makes bind
   * throw ClassCastException.
   */
  @NonNull
  public final ShareHelpVideoView videoShareTips;

  public LayoutShareTipsDialogBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkNotShow, @NonNull LinearLayout llTipsImage,
      @NonNull TextView textAction, @NonNull ShareHelpVideoView videoShareTips) {
    this.rootView = rootView;
    this.checkNotShow = checkNotShow;
    this.llTipsImage = llTipsImage;
    this.textAction = textAction;
    this.videoShareTips = videoShareTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShareTipsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned unattached and without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShareTipsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_share_tips_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShareTipsDialogBinding bind(@NonNull View rootView) {
    // Names are recorded before each search, so if llTipsImage is absent the message reads
    // "Missing required view with ID: llTipsImage" and the later views are never searched.
    String missingId;
    missingId: {
      missingId = "checkNotShow";
      CheckBox checkNotShow = rootView.findViewById(R.id.check_not_show);
      if (checkNotShow == null) {
        break missingId;
      }

      missingId = "llTipsImage";
      LinearLayout llTipsImage = rootView.findViewById(R.id.ll_tips_image);
      if (llTipsImage == null) {
        break missingId;
      }

      missingId = "textAction";
      TextView textAction = rootView.findViewById(R.id.text_action);
      if (textAction == null) {
        break missingId;
      }

      missingId = "videoShareTips";
      ShareHelpVideoView videoShareTips = rootView.findViewById(R.id.video_share_tips);
      if (videoShareTips == null) {
        break missingId;
      }

      // The root of this layout must be a LinearLayout; any other type fails this cast.
      return new LayoutShareTipsDialogBinding((LinearLayout) rootView, checkNotShow, llTipsImage,
          textAction, videoShareTips);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
