/*
 * Binds the layout_avatar_popup layout, a LinearLayout with three TextView buttons: btnCancel,
 * btnChooseImg and btnOpenCamera. Callers get a binding by inflating the layout or by calling bind
 * on an existing root. bind resolves the three ids in the order the fields are declared, and
 * construction happens only once all are found.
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

public final class LayoutAvatarPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnChooseImg;

  @NonNull
  public final TextView btnOpenCamera;

  private LayoutAvatarPopupBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnChooseImg, @NonNull TextView btnOpenCamera) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnChooseImg = btnChooseImg;
    this.btnOpenCamera = btnOpenCamera;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAvatarPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAvatarPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false returns the popup's own root for bind and still applies the
    // parent's layout params; addView then needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_avatar_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAvatarPopupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // btn_cancel is the same id name used in the share drawers and the crop bar; each binding
      // looks it up only under its own root, so these bindings do not mix views.
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_choose_img;
      TextView btnChooseImg = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseImg == null) {
        break missingId;
      }

      id = R.id.btn_open_camera;
      // If btn_open_camera is the only missing view, the break leaves id set to it, and the
      // message names btn_open_camera.
      TextView btnOpenCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenCamera == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all three lookups
      // succeed.
      return new LayoutAvatarPopupBinding((LinearLayout) rootView, btnCancel, btnChooseImg,
          btnOpenCamera);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though the cause is a missing view, so
    // callers catching by type must catch that.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
