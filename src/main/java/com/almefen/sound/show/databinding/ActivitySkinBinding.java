/*
 * Connects the views of the activity_skin layout to typed fields. inflate builds the layout from
 * resources and hands its root to bind, which finds four required children by ID and passes them
 * to the constructor. Callers then reach the children through the public fields and put the
 * LinearLayout returned by getRoot on screen.
 */
package com.almefen.sound.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.old.voice.show.R;

public final class ActivitySkinBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView changeSkin;

  @NonNull
  public final RecyclerView skinRcvItems;

  @NonNull
  public final Toolbar skinToolbar;

  @NonNull
  public final View viewStatusChange;

  public ActivitySkinBinding(@NonNull LinearLayout rootView, @NonNull TextView changeSkin,
      @NonNull RecyclerView skinRcvItems, @NonNull Toolbar skinToolbar,
      @NonNull View viewStatusChange) {
    this.rootView = rootView;
    this.changeSkin = changeSkin;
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
  public static ActivitySkinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySkinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater size the root from the parent's
    // layout parameters without attaching it. Attaching is left to the next step, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_skin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySkinBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is named in the exception.
    String missingId;
    missingId: {
      missingId = "changeSkin";
      TextView changeSkin = rootView.findViewById(R.id.change_skin);
      if (changeSkin == null) {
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

      // The cast needs the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here, after all four lookups succeeded.
      return new ActivitySkinBinding((LinearLayout) rootView, changeSkin, skinRcvItems, skinToolbar,
          viewStatusChange);
    }
    // Reached only through a break. missingId holds the name set just before the failed lookup, so
    // a layout lacking skin_toolbar gives "Missing required view with ID: skinToolbar".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
