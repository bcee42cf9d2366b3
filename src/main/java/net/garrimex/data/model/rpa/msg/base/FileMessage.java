package net.garrimex.data.model.rpa.msg.base;

import android.net.Uri;
import android.text.TextUtils;

/**
 * A picture or file message: a local file while it uploads, then its URL on the backend. It shows
 * as the picture.
 */
public class FileMessage extends Message {
    private Uri localUri;
    private String url;

    public FileMessage(String url) {
        setUrl(url);
    }

    /** The user's file at localUri, stamped now, uploading (status 4). */
    public FileMessage(Uri localUri) {
        this.localUri = localUri;
        setSource(2);
        setTimestamp(System.currentTimeMillis());
        setMsgStatus(4);
        content = "<img src=\"" + TextUtils.htmlEncode(localUri.toString()) + "\">";
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        content = "<img src=\"" + TextUtils.htmlEncode(url) + "\">";
    }
}
