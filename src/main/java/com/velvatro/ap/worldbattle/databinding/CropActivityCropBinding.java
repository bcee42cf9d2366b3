/*
 * Wraps the crop__activity_crop layout in typed final references to its black bar, crop image,
 * tips text and a nested binding for the done/cancel bar. Both inflate methods build the view tree
 * and pass its root to bind, and callers with an existing root call bind directly. bind looks up
 * each required child and throws if one is absent, so a returned binding never holds a null field.
 * The bar is bound by CropLayoutDoneCancelBinding.bind, so its two buttons are required as well.
 */
package com.velvatro.ap.worldbattle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvatro.ap.worldbattle.R;
import com.soundcloud.android.crop.CropImageView;

public final class CropActivityCropBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, typed as the layout's RelativeLayout root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View blackBar;

  @NonNull
  public final CropImageView cropImage;

  @NonNull
  public final TextView cropTips;

  @NonNull
  public final CropLayoutDoneCancelBinding doneCancelBar;

  private CropActivityCropBinding(@NonNull RelativeLayout rootView, @NonNull View blackBar,
      @NonNull CropImageView cropImage, @NonNull TextView cropTips,
      @NonNull CropLayoutDoneCancelBinding doneCancelBar) {
    this.rootView = rootView;
    this.blackBar = blackBar;
    this.cropImage = cropImage;
    this.cropTips = cropTips;
    this.doneCancelBar = doneCancelBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CropActivityCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CropActivityCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so it returns the layout's own root rather than the parent,
    // and bind gets the right view; the parent only supplies layout params. When attachToParent is
    // true, parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.crop__activity_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CropActivityCropBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.black_bar;
      View blackBar = ViewBindings.findChildViewById(rootView, id);
      if (blackBar == null) {
        break missingId;
      }

      id = R.id.crop_image;
      CropImageView cropImage = ViewBindings.findChildViewById(rootView, id);
      if (cropImage == null) {
        break missingId;
      }

      id = R.id.crop_tips;
      TextView cropTips = ViewBindings.findChildViewById(rootView, id);
      if (cropTips == null) {
        break missingId;
      }

      id = R.id.done_cancel_bar;
      View doneCancelBar = ViewBindings.findChildViewById(rootView, id);
      if (doneCancelBar == null) {
        break missingId;
      }
      // A missing button inside the bar is reported by that binding's own exception, naming
      // btn_cancel or btn_done rather than done_cancel_bar, and a bar whose root is not a
      // LinearLayout fails its cast there.
      CropLayoutDoneCancelBinding binding_doneCancelBar = CropLayoutDoneCancelBinding.bind(doneCancelBar);

      return new CropActivityCropBinding((RelativeLayout) rootView, blackBar, cropImage, cropTips,
          binding_doneCancelBar);
    }
    // getResourceName returns the full resource name, so a missing black bar gives a message
    // ending in id/black_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
