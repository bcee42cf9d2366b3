package net.garrimex.ui.preview.data;

import android.net.Uri;

/**
 * What the preview shows: a file's URL and its name.
 */
public class PreviewInfo {
    private final String url;

    private PreviewInfo(String url) {
        this.url = url;
    }

    public static PreviewInfo get(String url) {
        return new PreviewInfo(url);
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? url : name;
    }
}
