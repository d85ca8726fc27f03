/*
 * Binds a list row with an icon and a title under a ConstraintLayout root. inflate creates the row
 * and passes its root to bind, which resolves both children or throws naming the first one absent.
 */
package com.almefen.sound.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.old.voice.show.R;

public final class ItemMine1Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageIcItemMine;

  @NonNull
  public final TextView textTitleItemMine;

  public ItemMine1Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageIcItemMine,
      @NonNull TextView textTitleItemMine) {
    this.rootView = rootView;
    this.imageIcItemMine = imageIcItemMine;
    this.textTitleItemMine = textTitleItemMine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMine1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_mine_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMine1Binding bind(@NonNull View rootView) {
    // If both children are missing, the message names imageIcItemMine, because it is checked first
    // and the block exits at its break.
    String missingId;
    missingId: {
      missingId = "imageIcItemMine";
      ImageView imageIcItemMine = rootView.findViewById(R.id.image_ic_item_mine);
      if (imageIcItemMine == null) {
        break missingId;
      }

      missingId = "textTitleItemMine";
      TextView textTitleItemMine = rootView.findViewById(R.id.text_title_item_mine);
      if (textTitleItemMine == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type makes this cast throw
      // ClassCastException.
      return new ItemMine1Binding((ConstraintLayout) rootView, imageIcItemMine, textTitleItemMine);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
