// Stand-in for the android-crop library's CropImageView: shows the picture being cropped.
package com.soundcloud.android.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
