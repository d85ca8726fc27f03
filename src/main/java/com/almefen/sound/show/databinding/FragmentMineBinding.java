/*
 * Maps the fragment_mine layout onto twenty-three typed children plus its FrameLayout root. The
 * children include image views, text views, layout containers and the MineItem and MineItem1
 * views. Both inflate overloads read the layout and end in bind, which resolves each child by ID
 * in field order and throws as soon as one is absent, naming that field. Only when every lookup
 * succeeds does bind call the constructor, so an instance from bind holds a non-null reference in
 * every field. Callers reach the children through the fields and show the hierarchy returned by
 * getRoot.
 */
package com.almefen.sound.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.old.voice.show.R;
import com.almefen.sound.show.ui.main.view.MineItem;
import com.almefen.sound.show.ui.main.view.MineItem1;

public final class FragmentMineBinding implements ViewBinding {
  /**
   * The root field is the FrameLayout itself, not one of the looked-up children; bind obtains it
   * by casting the view it was given.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * Typed as RelativeLayout, so the element with ID adView must be a RelativeLayout or subclass;
   * the same holds for viewGroup.
   */
  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final ImageView imageAvatarMine;

  @NonNull
  public final ImageView imgVip;

  /**
   * Each field's declared type, MineItem or MineItem1, is the target of the implicit cast at
   * lookup. The layout element must be an instance of that type, or a ClassCastException follows
   * instead of the missing-view exception.
   */
  @NonNull
  public final MineItem itemCheckNewVersion;

  @NonNull
  public final MineItem1 itemDelayTime1;

  @NonNull
  public final MineItem itemFeedback;

  @NonNull
  public final MineItem itemFloatWindowChangeVoice;

  @NonNull
  public final MineItem itemMaxFloatWindowTransparent;

  @NonNull
  public final MineItem1 itemMinFloatWindowMore;

  @NonNull
  public final MineItem1 itemMinFloatWindowSize;

  @NonNull
  public final MineItem itemMineSettingMore;

  @NonNull
  public final MineItem itemMineVoice;

  @NonNull
  public final MineItem itemMineVoiceCollect;

  @NonNull
  public final MineItem1 itemNoiseReduction1;

  @NonNull
  public final MineItem itemPrivacy;

  @NonNull
  public final MineItem itemSkin;

  @NonNull
  public final MineItem itemUserGuid;

  @NonNull
  public final ImageView ivMineActInter;

  @NonNull
  public final ConstraintLayout relUserInfo;

  @NonNull
  public final TextView textLogin;

  @NonNull
  public final TextView textTitleItemMine;

  @NonNull
  public final TextView tvLoginTip;

  @NonNull
  public final RelativeLayout viewGroup;

  /**
   * Parameters follow the field order. The constructor assigns them without checks, so only bind
   * upholds the non-null annotations.
   */
  public FragmentMineBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout adView,
      @NonNull ImageView imageAvatarMine, @NonNull ImageView imgVip,
      @NonNull MineItem itemCheckNewVersion, @NonNull MineItem1 itemDelayTime1,
      @NonNull MineItem itemFeedback, @NonNull MineItem itemFloatWindowChangeVoice,
      @NonNull MineItem itemMaxFloatWindowTransparent, @NonNull MineItem1 itemMinFloatWindowMore,
      @NonNull MineItem1 itemMinFloatWindowSize, @NonNull MineItem itemMineSettingMore,
      @NonNull MineItem itemMineVoice, @NonNull MineItem itemMineVoiceCollect,
      @NonNull MineItem1 itemNoiseReduction1, @NonNull MineItem itemPrivacy,
      @NonNull MineItem itemSkin, @NonNull MineItem itemUserGuid, @NonNull ImageView ivMineActInter,
      @NonNull ConstraintLayout relUserInfo, @NonNull TextView textLogin,
      @NonNull TextView textTitleItemMine, @NonNull TextView tvLoginTip,
      @NonNull RelativeLayout viewGroup) {
    this.rootView = rootView;
    this.adView = adView;
    this.imageAvatarMine = imageAvatarMine;
    this.imgVip = imgVip;
    this.itemCheckNewVersion = itemCheckNewVersion;
    this.itemDelayTime1 = itemDelayTime1;
    this.itemFeedback = itemFeedback;
    this.itemFloatWindowChangeVoice = itemFloatWindowChangeVoice;
    this.itemMaxFloatWindowTransparent = itemMaxFloatWindowTransparent;
    this.itemMinFloatWindowMore = itemMinFloatWindowMore;
    this.itemMinFloatWindowSize = itemMinFloatWindowSize;
    this.itemMineSettingMore = itemMineSettingMore;
    this.itemMineVoice = itemMineVoice;
    this.itemMineVoiceCollect = itemMineVoiceCollect;
    this.itemNoiseReduction1 = itemNoiseReduction1;
    this.itemPrivacy = itemPrivacy;
    this.itemSkin = itemSkin;
    this.itemUserGuid = itemUserGuid;
    this.ivMineActInter = ivMineActInter;
    this.relUserInfo = relUserInfo;
    this.textLogin = textLogin;
    this.textTitleItemMine = textTitleItemMine;
    this.tvLoginTip = tvLoginTip;
    this.viewGroup = viewGroup;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower FrameLayout return type, so callers get the
   * root without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root is built without layout parameters from any
    // container and returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the fragment_mine root rather than the parent,
    // which is the view bind must receive. The parent, if any, only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and then parent must be non-null. The inflater was
      // asked not to attach, so this is the only place the root joins the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is named in the exception.
    String missingId;
    missingId: {
      // Each name is stored before its lookup so that a break leaves the name of the failed one.
      // Assigning it afterwards would report the previous, successful field.
      missingId = "adView";
      RelativeLayout adView = rootView.findViewById(R.id.adView);
      if (adView == null) {
        break missingId;
      }

      missingId = "imageAvatarMine";
      ImageView imageAvatarMine = rootView.findViewById(R.id.image_avatar_mine);
      if (imageAvatarMine == null) {
        break missingId;
      }

      missingId = "imgVip";
      ImageView imgVip = rootView.findViewById(R.id.img_vip);
      if (imgVip == null) {
        break missingId;
      }

      missingId = "itemCheckNewVersion";
      // findViewById searches rootView and its descendants. If two views share an ID, the first
      // one found is bound and the other stays unbound.
      MineItem itemCheckNewVersion = rootView.findViewById(R.id.item_check_new_version);
      if (itemCheckNewVersion == null) {
        break missingId;
      }

      missingId = "itemDelayTime1";
      MineItem1 itemDelayTime1 = rootView.findViewById(R.id.item_delay_time_1);
      if (itemDelayTime1 == null) {
        break missingId;
      }

      missingId = "itemFeedback";
      MineItem itemFeedback = rootView.findViewById(R.id.item_feedback);
      if (itemFeedback == null) {
        break missingId;
      }

      missingId = "itemFloatWindowChangeVoice";
      MineItem itemFloatWindowChangeVoice =
          rootView.findViewById(R.id.item_float_window_change_voice);
      if (itemFloatWindowChangeVoice == null) {
        break missingId;
      }

      missingId = "itemMaxFloatWindowTransparent";
      MineItem itemMaxFloatWindowTransparent =
          rootView.findViewById(R.id.item_max_float_window_transparent);
      if (itemMaxFloatWindowTransparent == null) {
        break missingId;
      }

      missingId = "itemMinFloatWindowMore";
      MineItem1 itemMinFloatWindowMore =
          rootView.findViewById(R.id.item_min_float_window_more);
      if (itemMinFloatWindowMore == null) {
        break missingId;
      }

      missingId = "itemMinFloatWindowSize";
      MineItem1 itemMinFloatWindowSize =
          rootView.findViewById(R.id.item_min_float_window_size);
      if (itemMinFloatWindowSize == null) {
        break missingId;
      }

      missingId = "itemMineSettingMore";
      MineItem itemMineSettingMore = rootView.findViewById(R.id.item_mine_setting_more);
      if (itemMineSettingMore == null) {
        break missingId;
      }

      missingId = "itemMineVoice";
      MineItem itemMineVoice = rootView.findViewById(R.id.item_mine_voice);
      if (itemMineVoice == null) {
        break missingId;
      }

      missingId = "itemMineVoiceCollect";
      MineItem itemMineVoiceCollect =
          rootView.findViewById(R.id.item_mine_voice_collect);
      if (itemMineVoiceCollect == null) {
        break missingId;
      }

      missingId = "itemNoiseReduction1";
      // If the thirteen earlier lookups succeed and item_noise_reduction_1 is absent, the message
      // names itemNoiseReduction1.
      MineItem1 itemNoiseReduction1 = rootView.findViewById(R.id.item_noise_reduction_1);
      if (itemNoiseReduction1 == null) {
        break missingId;
      }

      missingId = "itemPrivacy";
      MineItem itemPrivacy = rootView.findViewById(R.id.item_privacy);
      if (itemPrivacy == null) {
        break missingId;
      }

      missingId = "itemSkin";
      MineItem itemSkin = rootView.findViewById(R.id.item_skin);
      if (itemSkin == null) {
        break missingId;
      }

      missingId = "itemUserGuid";
      MineItem itemUserGuid = rootView.findViewById(R.id.item_user_guid);
      if (itemUserGuid == null) {
        break missingId;
      }

      missingId = "ivMineActInter";
      ImageView ivMineActInter = rootView.findViewById(R.id.iv_mine_act_inter);
      if (ivMineActInter == null) {
        break missingId;
      }

      missingId = "relUserInfo";
      ConstraintLayout relUserInfo = rootView.findViewById(R.id.rel_user_info);
      if (relUserInfo == null) {
        break missingId;
      }

      missingId = "textLogin";
      TextView textLogin = rootView.findViewById(R.id.text_login);
      if (textLogin == null) {
        break missingId;
      }

      missingId = "textTitleItemMine";
      TextView textTitleItemMine = rootView.findViewById(R.id.text_title_item_mine);
      if (textTitleItemMine == null) {
        break missingId;
      }

      missingId = "tvLoginTip";
      TextView tvLoginTip = rootView.findViewById(R.id.tv_login_tip);
      if (tvLoginTip == null) {
        break missingId;
      }

      missingId = "viewGroup";
      RelativeLayout viewGroup = rootView.findViewById(R.id.viewGroup);
      if (viewGroup == null) {
        break missingId;
      }

      // All twenty-three children have been found at this point. The cast makes a FrameLayout root
      // a requirement, and a different root type throws ClassCastException after the lookups.
      return new FragmentMineBinding((FrameLayout) rootView, adView, imageAvatarMine, imgVip,
          itemCheckNewVersion, itemDelayTime1, itemFeedback, itemFloatWindowChangeVoice,
          itemMaxFloatWindowTransparent, itemMinFloatWindowMore, itemMinFloatWindowSize,
          itemMineSettingMore, itemMineVoice, itemMineVoiceCollect, itemNoiseReduction1, itemPrivacy,
          itemSkin, itemUserGuid, ivMineActInter, relUserInfo, textLogin, textTitleItemMine,
          tvLoginTip, viewGroup);
    }
    // Reached only by a break, and concat appends the last-assigned name. For example, if every
    // lookup before tv_login_tip succeeded and that one did not, the message is "Missing required
    // view with ID: tvLoginTip".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
