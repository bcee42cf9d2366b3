/*
 * Binds the dialog_sharepic_drawer layout, a LinearLayout holding three TextView buttons:
 * btnCancel, btnFb and btnSave. Both inflate methods build the tree and pass its root to bind.
 * bind resolves the three ids in order and throws a NullPointerException naming the first one it
 * cannot find.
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

public final class DialogSharepicDrawerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnFb;

  @NonNull
  public final TextView btnSave;

  private DialogSharepicDrawerBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnFb, @NonNull TextView btnSave) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnFb = btnFb;
    this.btnSave = btnSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSharepicDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSharepicDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so bind receives the drawer's own LinearLayout, while parent
    // lends only its layout params; with attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_sharepic_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSharepicDrawerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The id btn_cancel is shared with the done/cancel bar, where it is a FrameLayout; the
      // lookup stays under this root, and here the view must be a TextView or the assignment
      // throws ClassCastException.
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_fb;
      TextView btnFb = ViewBindings.findChildViewById(rootView, id);
      if (btnFb == null) {
        break missingId;
      }

      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout; it runs only after all three buttons are found.
      return new DialogSharepicDrawerBinding((LinearLayout) rootView, btnCancel, btnFb, btnSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // With all three ids absent, the message names btn_cancel, because it is tried first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
