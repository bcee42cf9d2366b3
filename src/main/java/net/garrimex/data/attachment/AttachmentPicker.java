/*
 * Single-instance image picker. pickImage stores one pending listener and starts the system
 * content chooser for images. onAttachmentRequestResult, fed from the host's onActivityResult,
 * delivers the picked Uri to that listener.
 */
package net.garrimex.data.attachment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;

/**
 * Lets the user pick a picture with the system's picker and hands the picked file on.
 */
public enum AttachmentPicker {
    INSTANCE;

    public static final int REQUEST_PICK_IMAGE = 0x6701;

    public interface OnAttachmentPickedListener {
        void onAttachmentPicked(Uri uri);
    }

    private OnAttachmentPickedListener listener;

    public void pickImage(Fragment host, OnAttachmentPickedListener listener) {
        // Only one pick can be pending; a second call replaces the first listener.
        this.listener = listener;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        host.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /** The picker's result, from the screen's onActivityResult. */
    public void onAttachmentRequestResult(int requestCode, int resultCode, Intent data) {
        OnAttachmentPickedListener picked = listener;
        // Results with other request codes leave the pending listener in place.
        if (requestCode != REQUEST_PICK_IMAGE || picked == null) {
            return;
        }
        // The listener is cleared for any result with this request code, cancelled ones included,
        // so it fires at most once.
        listener = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            picked.onAttachmentPicked(data.getData());
        }
    }
}
