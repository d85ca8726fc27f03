/*
 * Binds the fragment_help layout, a RelativeLayout root, to a toolbar and eight help entries typed
 * as LinearLayout or LinearLayoutCompat. inflate reads the layout and passes its root to bind.
 * bind looks up the nine children one after another and stops at the first absent ID with a
 * NullPointerException naming its field. On success the constructor stores every child in a final
 * field, and getRoot returns the RelativeLayout for the caller to display.
 */
package com.almefen.sound.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.old.voice.show.R;

public final class FragmentHelpBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Declared as a plain LinearLayout, unlike most entries, so the element with this ID must be a
   * LinearLayout or subclass for the lookup's implicit cast to succeed. LinearLayoutCompat does
   * not qualify.
   */
  @NonNull
  public final LinearLayout helpItemGame;

  @NonNull
  public final LinearLayoutCompat helpItemNoSound;

  @NonNull
  public final LinearLayoutCompat helpItemPopUser;

  @NonNull
  public final LinearLayout helpItemSet;

  @NonNull
  public final LinearLayoutCompat helpItemSound;

  @NonNull
  public final LinearLayoutCompat helpItemSoundPopOpen;

  @NonNull
  public final LinearLayoutCompat helpItemSoundQq;

  @NonNull
  public final LinearLayoutCompat helpItemSoundQqGame;

  @NonNull
  public final Toolbar toolbarVoice;

  /**
   * No null checks happen here. The non-null guarantee on the fields holds when the object comes
   * from bind, which rejects absent children before calling this constructor.
   */
  public FragmentHelpBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout helpItemGame,
      @NonNull LinearLayoutCompat helpItemNoSound, @NonNull LinearLayoutCompat helpItemPopUser,
      @NonNull LinearLayout helpItemSet, @NonNull LinearLayoutCompat helpItemSound,
      @NonNull LinearLayoutCompat helpItemSoundPopOpen,
      @NonNull LinearLayoutCompat helpItemSoundQq,
      @NonNull LinearLayoutCompat helpItemSoundQqGame, @NonNull Toolbar toolbarVoice) {
    this.rootView = rootView;
    this.helpItemGame = helpItemGame;
    this.helpItemNoSound = helpItemNoSound;
    this.helpItemPopUser = helpItemPopUser;
    this.helpItemSet = helpItemSet;
    this.helpItemSound = helpItemSound;
    this.helpItemSoundPopOpen = helpItemSoundPopOpen;
    this.helpItemSoundQq = helpItemSoundQq;
    this.helpItemSoundQqGame = helpItemSoundQqGame;
    this.toolbarVoice = toolbarVoice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds without a parent, so the returned root has no layout parameters from a container and
    // is not attached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_help, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true. addView is the only attaching step,
      // since the inflater was told not to attach.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHelpBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is named in the exception.
    String missingId;
    missingId: {
      missingId = "helpItemGame";
      LinearLayout helpItemGame = rootView.findViewById(R.id.help_item_game);
      if (helpItemGame == null) {
        break missingId;
      }

      missingId = "helpItemNoSound";
      // A LinearLayoutCompat or subclass with this ID is accepted. A view of another type fails at
      // this assignment with ClassCastException, not with the missing-view exception.
      LinearLayoutCompat helpItemNoSound =
          rootView.findViewById(R.id.help_item_no_sound);
      if (helpItemNoSound == null) {
        break missingId;
      }

      missingId = "helpItemPopUser";
      LinearLayoutCompat helpItemPopUser =
          rootView.findViewById(R.id.help_item_pop_user);
      if (helpItemPopUser == null) {
        break missingId;
      }

      missingId = "helpItemSet";
      LinearLayout helpItemSet = rootView.findViewById(R.id.help_item_set);
      if (helpItemSet == null) {
        break missingId;
      }

      missingId = "helpItemSound";
      LinearLayoutCompat helpItemSound =
          rootView.findViewById(R.id.help_item_sound);
      if (helpItemSound == null) {
        break missingId;
      }

      missingId = "helpItemSoundPopOpen";
      LinearLayoutCompat helpItemSoundPopOpen =
          rootView.findViewById(R.id.help_item_sound_pop_open);
      if (helpItemSoundPopOpen == null) {
        break missingId;
      }

      missingId = "helpItemSoundQq";
      LinearLayoutCompat helpItemSoundQq =
          rootView.findViewById(R.id.help_item_sound_qq);
      if (helpItemSoundQq == null) {
        break missingId;
      }

      missingId = "helpItemSoundQqGame";
      LinearLayoutCompat helpItemSoundQqGame =
          rootView.findViewById(R.id.help_item_sound_qq_game);
      if (helpItemSoundQqGame == null) {
        break missingId;
      }

      missingId = "toolbarVoice";
      Toolbar toolbarVoice = rootView.findViewById(R.id.toolbar_voice);
      if (toolbarVoice == null) {
        break missingId;
      }

      // Reached only after all nine lookups returned non-null; the cast requires the layout root
      // to be a RelativeLayout.
      return new FragmentHelpBinding((RelativeLayout) rootView, helpItemGame, helpItemNoSound,
          helpItemPopUser, helpItemSet, helpItemSound, helpItemSoundPopOpen, helpItemSoundQq,
          helpItemSoundQqGame, toolbarVoice);
    }
    // For a layout missing only help_item_sound_qq, seven names are assigned in turn. The message
    // ends in "helpItemSoundQq", the field name rather than the resource ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
