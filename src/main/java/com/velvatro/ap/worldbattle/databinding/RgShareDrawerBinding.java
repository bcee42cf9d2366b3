/*
 * Binds the rg_share_drawer layout, a LinearLayout holding five TextView buttons: btnCancel,
 * btnFacebook, btnOther, btnTwitter and btnVk. Both inflate methods build the tree and pass its
 * root to bind. bind looks the ids up in alphabetical field order and builds the binding only when
 * all five are present, otherwise it throws naming the first absent id. The fields are final, so a
 * binding always refers to the views found at bind time.
 */
package com.velvatro.ap.worldbattle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvatro.ap.worldbattle.R;

public final class RgShareDrawerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnFacebook;

  @NonNull
  public final TextView btnOther;

  @NonNull
  public final TextView btnTwitter;

  @NonNull
  public final TextView btnVk;

  private RgShareDrawerBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnFacebook, @NonNull TextView btnOther, @NonNull TextView btnTwitter,
      @NonNull TextView btnVk) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnFacebook = btnFacebook;
    this.btnOther = btnOther;
    this.btnTwitter = btnTwitter;
    this.btnVk = btnVk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RgShareDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RgShareDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so bind gets the drawer root rather than the parent, and the
    // parent's layout params still apply; attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.rg_share_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RgShareDrawerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The order of the five lookups decides which id is reported: with btn_other and btn_vk both
    // missing, btn_other is reached first and named.
    missingId: {
      id = R.id.btn_cancel;
      // This lookup only searches under this drawer's root, so a btn_cancel view elsewhere in the
      // window is never picked up.
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_facebook;
      TextView btnFacebook = ViewBindings.findChildViewById(rootView, id);
      if (btnFacebook == null) {
        break missingId;
      }

      id = R.id.btn_other;
      TextView btnOther = ViewBindings.findChildViewById(rootView, id);
      if (btnOther == null) {
        break missingId;
      }

      id = R.id.btn_twitter;
      TextView btnTwitter = ViewBindings.findChildViewById(rootView, id);
      if (btnTwitter == null) {
        break missingId;
      }

      id = R.id.btn_vk;
      TextView btnVk = ViewBindings.findChildViewById(rootView, id);
      if (btnVk == null) {
        break missingId;
      }

      // The constructor argument order must match its parameter list, since all five buttons share
      // the TextView type and a swap would still compile.
      return new RgShareDrawerBinding((LinearLayout) rootView, btnCancel, btnFacebook, btnOther,
          btnTwitter, btnVk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix with the full resource name, for example one ending in
    // id/btn_vk when that is the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
