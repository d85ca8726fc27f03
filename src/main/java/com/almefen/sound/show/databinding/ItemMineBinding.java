/*
 * Binds a settings-style row with an icon, title, subtitle, a right-hand icon, a switch and a
 * bottom divider, all under a ConstraintLayout root. inflate builds the row and hands it to bind,
 * which resolves all six children in order and builds the binding only when every one is present.
 * A caller that reuses rows keeps one binding per root and reads fields instead of searching
 * again.
 */
package com.almefen.sound.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.old.voice.show.R;

public final class ItemMineBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any kind of view carrying this id satisfies the lookup.
   */
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ImageView imageIcItemMine;

  @NonNull
  public final ImageView rightIcon;

  /**
   * Assigned from findViewById through a generic cast, so a view with this id that is not a
   * SwitchCompat throws ClassCastException in bind.
   */
  @NonNull
  public final SwitchCompat switchSwitch;

  @NonNull
  public final TextView textSubTitleItemMine;

  @NonNull
  public final TextView textTitleItemMine;

  public ItemMineBinding(@NonNull ConstraintLayout rootView, @NonNull View bottomDivider,
      @NonNull ImageView imageIcItemMine, @NonNull ImageView rightIcon,
      @NonNull SwitchCompat switchSwitch, @NonNull TextView textSubTitleItemMine,
      @NonNull TextView textTitleItemMine) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.imageIcItemMine = imageIcItemMine;
    this.rightIcon = rightIcon;
    this.switchSwitch = switchSwitch;
    this.textSubTitleItemMine = textSubTitleItemMine;
    this.textTitleItemMine = textTitleItemMine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMineBinding bind(@NonNull View rootView) {
    // Six lookups run from bottomDivider to textTitleItemMine; a missing textSubTitleItemMine, for
    // example, stops the block before textTitleItemMine is even searched.
    String missingId;
    missingId: {
      missingId = "bottomDivider";
      View bottomDivider = rootView.findViewById(R.id.bottom_divider);
      if (bottomDivider == null) {
        break missingId;
      }

      missingId = "imageIcItemMine";
      ImageView imageIcItemMine = rootView.findViewById(R.id.image_ic_item_mine);
      if (imageIcItemMine == null) {
        break missingId;
      }

      missingId = "rightIcon";
      ImageView rightIcon = rootView.findViewById(R.id.right_icon);
      if (rightIcon == null) {
        break missingId;
      }

      missingId = "switchSwitch";
      SwitchCompat switchSwitch = rootView.findViewById(R.id.switch_switch);
      if (switchSwitch == null) {
        break missingId;
      }

      missingId = "textSubTitleItemMine";
      TextView textSubTitleItemMine = rootView.findViewById(R.id.text_sub_title_item_mine);
      if (textSubTitleItemMine == null) {
        break missingId;
      }

      missingId = "textTitleItemMine";
      TextView textTitleItemMine = rootView.findViewById(R.id.text_title_item_mine);
      if (textTitleItemMine == null) {
        break missingId;
      }

      // All six children were found by this point; the root still has to be a ConstraintLayout for
      // the cast to succeed.
      return new ItemMineBinding((ConstraintLayout) rootView, bottomDivider, imageIcItemMine,
          rightIcon, switchSwitch, textSubTitleItemMine, textTitleItemMine);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
