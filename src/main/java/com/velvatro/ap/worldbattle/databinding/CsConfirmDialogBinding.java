/*
 * Binds the cs__confirm_dialog layout, giving typed references to seven views: a title label, an
 * alert text, the buttons exitBtn0 and exitBtn1, exitLayout, a frame layout and a plain view. Both
 * inflate methods build the view tree and pass its root to bind. bind resolves each id in a fixed
 * order and either returns a fully populated binding or throws naming the first id it could not
 * find. Callers then read the public fields and getRoot; nothing in the binding changes after
 * construction.
 */
package com.velvatro.ap.worldbattle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvatro.ap.worldbattle.R;

public final class CsConfirmDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView alertTextView;

  @NonNull
  public final FrameLayout confirmFrameLayout;

  @NonNull
  public final Button exitBtn0;

  @NonNull
  public final Button exitBtn1;

  @NonNull
  public final LinearLayout exitLayout;

  @NonNull
  public final TextView titleLabel;

  /**
   * Typed as a plain View, so callers get only View methods from it without a cast.
   */
  @NonNull
  public final View view;

  private CsConfirmDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView alertTextView, @NonNull FrameLayout confirmFrameLayout,
      @NonNull Button exitBtn0, @NonNull Button exitBtn1, @NonNull LinearLayout exitLayout,
      @NonNull TextView titleLabel, @NonNull View view) {
    this.rootView = rootView;
    this.alertTextView = alertTextView;
    this.confirmFrameLayout = confirmFrameLayout;
    this.exitBtn0 = exitBtn0;
    this.exitBtn1 = exitBtn1;
    this.exitLayout = exitLayout;
    this.titleLabel = titleLabel;
    this.view = view;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CsConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so the returned view is the dialog's RelativeLayout root,
    // which bind casts, while parent still provides layout params for it.
    View root = inflater.inflate(R.layout.cs__confirm_dialog, parent, false);
    // Precondition: with attachToParent true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CsConfirmDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id keeps the last id tried when the block is left. For example, if alertTextView and
    // confirmFrameLayout are found but exitBtn0 is not, id is R.id.exitBtn0 at the break, and
    // later views are never looked up.
    missingId: {
      id = R.id.alertTextView;
      TextView alertTextView = ViewBindings.findChildViewById(rootView, id);
      if (alertTextView == null) {
        break missingId;
      }

      id = R.id.confirmFrameLayout;
      FrameLayout confirmFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmFrameLayout == null) {
        break missingId;
      }

      id = R.id.exitBtn0;
      // The Button type is enforced at this assignment; a view with this id of another type throws
      // ClassCastException rather than reaching the missing-view path.
      Button exitBtn0 = ViewBindings.findChildViewById(rootView, id);
      if (exitBtn0 == null) {
        break missingId;
      }

      id = R.id.exitBtn1;
      Button exitBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (exitBtn1 == null) {
        break missingId;
      }

      id = R.id.exit_layout;
      LinearLayout exitLayout = ViewBindings.findChildViewById(rootView, id);
      if (exitLayout == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      return new CsConfirmDialogBinding((RelativeLayout) rootView, alertTextView,
          confirmFrameLayout, exitBtn0, exitBtn1, exitLayout, titleLabel, view);
    }
    // An id unknown to the resources would make getResourceName throw its own exception before the
    // NullPointerException below is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
