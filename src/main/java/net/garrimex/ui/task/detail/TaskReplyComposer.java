/*
 * Builds a task's reply dialog and turns what the user enters into messages for an
 * ITaskEventListener. Text is trimmed, HTML-escaped and passed on once. A picked picture becomes a
 * FileMessage that is passed on at once, uploaded, and passed on again from the upload callback
 * with its URL and final status. reply() drops messages while no listener is set, so the listener
 * must be set before the user replies.
 */
package net.garrimex.ui.task.detail;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.garrimex.data.attachment.AttachmentPicker;
import net.garrimex.data.model.rpa.msg.base.FileMessage;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.ui.task.ITaskEventListener;
import net.garrimex.ui.widget.GarriMexButton;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;
import net.garrimex.utils.UploadFileHelper;

/**
 * The reply dialog of a task: a text box, a picture button and a send button. A text goes to the
 * listener as a message to be sent; a picture goes at once as an uploading file message, and again
 * when its upload has ended, ready to be sent (2) or failed (3).
 */
public class TaskReplyComposer implements UploadFileHelper.OnUploadFileListener {
    /**
     * Receives every outgoing message, text and picture alike; null until set.
     */
    private ITaskEventListener listener;

    public void setOnUserReplyListener(ITaskEventListener listener) {
        this.listener = listener;
    }

    public void showReplyComposer(final Fragment host, final Context context) {
        final Dialog dialog = new Dialog(context);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        int pad = Styles.dpToPx(context, 16);
        panel.setPadding(pad, pad, pad, pad);
        final EditText input = new EditText(context);
        Styles.reRenderTextView(input, ResResolver.getString("garrimex_reply_hint"));
        panel.addView(input);
        GarriMexButton picture = new GarriMexButton(context).useSmallSize().setText(ResResolver.getString("garrimex_picture"));
        GarriMexButton send = new GarriMexButton(context).useSmallSize().setText(ResResolver.getString("garrimex_send"));
        panel.addView(picture);
        panel.addView(send);
        // Registers this composer with the shared upload helper each time the dialog opens, so
        // that upload results come back to onUploadFinished.
        UploadFileHelper.getInstance().setOnUploadFileListener(this);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the picker opens, and it is not reopened after a
                // picture is picked.
                dialog.dismiss();
                AttachmentPicker.INSTANCE.pickImage(host, new AttachmentPicker.OnAttachmentPickedListener() {
                    @Override
                    public void onAttachmentPicked(Uri uri) {
                        FileMessage message = new FileMessage(uri);
                        // The message reaches the listener before its upload starts, so it can be
                        // shown while uploading; the same object is passed again when the upload
                        // ends.
                        reply(message);
                        UploadFileHelper.getInstance().upload(context, message);
                    }
                });
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // An empty or blank entry is ignored, and the dialog stays open.
                if (!text.isEmpty()) {
                    dialog.dismiss();
                    // htmlEncode escapes characters such as < and &, so "a<b" is sent as "a&lt;b".
                    reply(Message.getUserTextMsg(TextUtils.htmlEncode(text)));
                }
            }
        });
        dialog.setContentView(panel);
        dialog.show();
    }

    @Override
    public void onUploadFinished(FileMessage message, String url) {
        // A null URL means the upload failed: the message keeps no URL and gets status 3;
        // otherwise it takes the URL and status 2.
        if (url != null) {
            message.setUrl(url);
        }
        message.setMsgStatus(url != null ? 2 : 3);
        reply(message);
    }

    private void reply(Message message) {
        if (listener != null) {
            listener.onUserReply(message);
        }
    }
}
