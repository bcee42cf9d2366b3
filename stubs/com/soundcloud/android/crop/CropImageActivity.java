// Stand-in for the android-crop library's crop screen: shows the picture in crop__activity_crop;
// Done writes the centre square (or the whole picture) to the output URI and returns it, Cancel returns
// RESULT_CANCELED.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.velvatro.ap.worldbattle.databinding.CropActivityCropBinding;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop screen with no crop frame the user can move. Done saves a fixed centre square when square
 * output was asked for, otherwise the whole picture.
 */
public class CropImageActivity extends Activity {
    private static final String TAG = "CropImageActivity";
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CropActivityCropBinding binding = CropActivityCropBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            Log.d(TAG, "cannot read " + getIntent().getData() + ": " + e);
        }
        // An unreadable picture ends with RESULT_CANCELED. The library reports Crop.RESULT_ERROR
        // with the exception instead.
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        binding.cropImage.setImageBitmap(bitmap);
        binding.doneCancelBar.btnCancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        binding.doneCancelBar.btnDone.setOnClickListener(v -> saveOutput());
    }

    private void saveOutput() {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap cropped = getIntent().getBooleanExtra(Crop.EXTRA_SQUARE, false)
                ? Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side)
                : bitmap;
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } catch (IOException | RuntimeException e) {
            Log.d(TAG, "cannot write " + output + ": " + e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
