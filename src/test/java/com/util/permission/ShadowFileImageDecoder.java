package com.util.permission;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Robolectric's legacy ImageDecoder shadow lacks the file-descriptor decoder of SDK 34+, which
 * MediaStore.Images.Media.insertImage uses; this reads the file through the stream decoder the shadow has.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class ShadowFileImageDecoder extends ShadowImageDecoder {
    @Implementation(minSdk = 34)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
        return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
    }
}
