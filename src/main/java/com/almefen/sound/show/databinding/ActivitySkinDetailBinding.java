/*
 * Binds the activity_skin_detail layout to eight required child views held in final public fields.
 * Either inflate overload reads the layout and funnels into bind, which checks each child by ID
 * before building the object, so an instance returned from bind has every field set. The public
 * constructor stores what it is given without that check. The root is exposed as a LinearLayout
 * through getRoot.
 */
package com.almefen.sound.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.old.voice.show.R;

public final class ActivitySkinDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView changeVoice;

  @NonNull
  public final ImageView skinDetailIcLike;

  @NonNull
  public final TextView skinDetailLikeCount;

  @NonNull
  public final TextView skinItemChange;

  @NonNull
  public final TextView skinItemDetailName;

  @NonNull
  public final RecyclerView skinRcvItems;

  @NonNull
  public final Toolbar skinToolbar;

  @NonNull
  public final View viewStatusChange;

  /**
   * Each field is assigned exactly once here and cannot change afterwards, because every field is
   * final.
   */
  public ActivitySkinDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView changeVoice,
      @NonNull ImageView skinDetailIcLike, @NonNull TextView skinDetailLikeCount,
      @NonNull TextView skinItemChange, @NonNull TextView skinItemDetailName,
      @NonNull RecyclerView skinRcvItems, @NonNull Toolbar skinToolbar,
      @NonNull View viewStatusChange) {
    this.rootView = rootView;
    this.changeVoice = changeVoice;
    this.skinDetailIcLike = skinDetailIcLike;
    this.skinDetailLikeCount = skinDetailLikeCount;
    this.skinItemChange = skinItemChange;
    this.skinItemDetailName = skinItemDetailName;
    this.skinRcvItems = skinRcvItems;
    this.skinToolbar = skinToolbar;
    this.viewStatusChange = viewStatusChange;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySkinDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout parameters from a container and is not attached;
    // the caller must add it to the view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySkinDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent only for layout parameters. The flag is false so attaching
    // happens once, in the step below, and a null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_skin_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySkinDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is named in the exception.
    String missingId;
    missingId: {
      missingId = "changeVoice";
      // The generic findViewById result is cast at this assignment, so a view that has this ID but
      // is not a TextView raises ClassCastException instead of the missing-view exception.
      TextView changeVoice = rootView.findViewById(R.id.change_voice);
      if (changeVoice == null) {
        break missingId;
      }

      missingId = "skinDetailIcLike";
      ImageView skinDetailIcLike = rootView.findViewById(R.id.skin_detail_ic_like);
      if (skinDetailIcLike == null) {
        break missingId;
      }

      missingId = "skinDetailLikeCount";
      TextView skinDetailLikeCount = rootView.findViewById(R.id.skin_detail_like_count);
      if (skinDetailLikeCount == null) {
        break missingId;
      }

      missingId = "skinItemChange";
      TextView skinItemChange = rootView.findViewById(R.id.skin_item_change);
      if (skinItemChange == null) {
        break missingId;
      }

      missingId = "skinItemDetailName";
      TextView skinItemDetailName = rootView.findViewById(R.id.skin_item_detail_name);
      if (skinItemDetailName == null) {
        break missingId;
      }

      missingId = "skinRcvItems";
      RecyclerView skinRcvItems = rootView.findViewById(R.id.skin_rcv_items);
      if (skinRcvItems == null) {
        break missingId;
      }

      missingId = "skinToolbar";
      Toolbar skinToolbar = rootView.findViewById(R.id.skin_toolbar);
      if (skinToolbar == null) {
        break missingId;
      }

      missingId = "viewStatusChange";
      View viewStatusChange = rootView.findViewById(R.id.view_status_change);
      if (viewStatusChange == null) {
        break missingId;
      }

      // The rootView cast needs the layout's top element to be a LinearLayout.
      return new ActivitySkinDetailBinding((LinearLayout) rootView, changeVoice, skinDetailIcLike,
          skinDetailLikeCount, skinItemChange, skinItemDetailName, skinRcvItems, skinToolbar,
          viewStatusChange);
    }
    // Lookups run in field order, so when both skin_detail_like_count and skin_toolbar are absent
    // only "skinDetailLikeCount" is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
