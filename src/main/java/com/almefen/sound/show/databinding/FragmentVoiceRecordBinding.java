/*
 * Holds typed references to the views of the voice recording screen so callers can reach them
 * without repeated lookups. A caller gets an instance from inflate, which builds the layout and
 * hands its root to bind, or calls bind directly on a root that already exists. bind looks up each
 * child id in a fixed order and passes every found view to the constructor, failing on the first
 * one that is absent. Every field is final and set once, so an instance keeps the references it
 * had at bind time even if the tree changes later.
 */
package com.almefen.sound.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.old.voice.show.R;

public final class FragmentVoiceRecordBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value getRoot returns; bind casts the layout root to
   * FrameLayout to fill it.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final ImageView btRecordRe;

  @NonNull
  public final ImageView btRecordSave;

  @NonNull
  public final ImageView imageAudioList;

  @NonNull
  public final ImageView imageRecordAction;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final LinearLayout llRecordRe;

  @NonNull
  public final LinearLayout llRecordSave;

  @NonNull
  public final TextView textRecordTime;

  @NonNull
  public final TextView tvStartRecord;

  @NonNull
  public final RelativeLayout viewGroup;

  @NonNull
  public final LottieAnimationView viewLottieAnim;

  @NonNull
  public final LottieAnimationView viewToRecord;

  public FragmentVoiceRecordBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout adView,
      @NonNull ImageView btRecordRe, @NonNull ImageView btRecordSave,
      @NonNull ImageView imageAudioList, @NonNull ImageView imageRecordAction,
      @NonNull ImageView ivVip, @NonNull LinearLayout llRecordRe,
      @NonNull LinearLayout llRecordSave, @NonNull TextView textRecordTime,
      @NonNull TextView tvStartRecord, @NonNull RelativeLayout viewGroup,
      @NonNull LottieAnimationView viewLottieAnim, @NonNull LottieAnimationView viewToRecord) {
    this.rootView = rootView;
    this.adView = adView;
    this.btRecordRe = btRecordRe;
    this.btRecordSave = btRecordSave;
    this.imageAudioList = imageAudioList;
    this.imageRecordAction = imageRecordAction;
    this.ivVip = ivVip;
    this.llRecordRe = llRecordRe;
    this.llRecordSave = llRecordSave;
    this.textRecordTime = textRecordTime;
    this.tvStartRecord = tvStartRecord;
    this.viewGroup = viewGroup;
    this.viewLottieAnim = viewLottieAnim;
    this.viewToRecord = viewToRecord;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoiceRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent only supplies layout parameters, then adds
    // the root itself when asked; passing attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_voice_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoiceRecordBinding bind(@NonNull View rootView) {
    // Holds the field-style name of the view being looked up, such as "btRecordRe" for
    // R.id.bt_record_re, so the error names the binding field rather than the resource id.
    String missingId;
    // missingId is reassigned before each lookup, so a break out of this labeled block leaves it
    // naming the view that was not found; the first absent view in this order wins, so if
    // btRecordRe and ivVip are both missing the message names btRecordRe.
    missingId: {
      missingId = "adView";
      RelativeLayout adView = rootView.findViewById(R.id.adView);
      if (adView == null) {
        break missingId;
      }

      missingId = "btRecordRe";
      ImageView btRecordRe = rootView.findViewById(R.id.bt_record_re);
      if (btRecordRe == null) {
        break missingId;
      }

      missingId = "btRecordSave";
      ImageView btRecordSave = rootView.findViewById(R.id.bt_record_save);
      if (btRecordSave == null) {
        break missingId;
      }

      missingId = "imageAudioList";
      ImageView imageAudioList = rootView.findViewById(R.id.image_audio_list);
      if (imageAudioList == null) {
        break missingId;
      }

      missingId = "imageRecordAction";
      ImageView imageRecordAction = rootView.findViewById(R.id.image_record_action);
      if (imageRecordAction == null) {
        break missingId;
      }

      missingId = "ivVip";
      ImageView ivVip = rootView.findViewById(R.id.iv_vip);
      if (ivVip == null) {
        break missingId;
      }

      missingId = "llRecordRe";
      LinearLayout llRecordRe = rootView.findViewById(R.id.ll_record_re);
      if (llRecordRe == null) {
        break missingId;
      }

      missingId = "llRecordSave";
      LinearLayout llRecordSave = rootView.findViewById(R.id.ll_record_save);
      if (llRecordSave == null) {
        break missingId;
      }

      missingId = "textRecordTime";
      TextView textRecordTime = rootView.findViewById(R.id.text_record_time);
      if (textRecordTime == null) {
        break missingId;
      }

      missingId = "tvStartRecord";
      TextView tvStartRecord = rootView.findViewById(R.id.tv_start_record);
      if (tvStartRecord == null) {
        break missingId;
      }

      missingId = "viewGroup";
      RelativeLayout viewGroup = rootView.findViewById(R.id.viewGroup);
      if (viewGroup == null) {
        break missingId;
      }

      missingId = "viewLottieAnim";
      LottieAnimationView viewLottieAnim = rootView.findViewById(R.id.view_lottie_anim);
      if (viewLottieAnim == null) {
        break missingId;
      }

      missingId = "viewToRecord";
      LottieAnimationView viewToRecord = rootView.findViewById(R.id.view_to_record);
      if (viewToRecord == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned a view; the cast throws ClassCastException
      // if the layout root is not a FrameLayout.
      return new FragmentVoiceRecordBinding((FrameLayout) rootView, adView, btRecordRe,
          btRecordSave, imageAudioList, imageRecordAction, ivVip, llRecordRe, llRecordSave,
          textRecordTime, tvStartRecord, viewGroup, viewLottieAnim, viewToRecord);
    }
    // Only a break reaches this line, so missingId always names the view whose lookup returned
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
