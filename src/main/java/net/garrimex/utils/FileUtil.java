/*
 * Two independent helpers over plain paths and URLs. One reads a whole file into a UTF-8 string
 * and turns every failure into null. The other decides from the path's suffix whether a URL points
 * at a document or media file.
 */
package net.garrimex.utils;

import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

public class FileUtil {
    /**
     * Suffixes are compared with the lower-cased path, so entries must stay lower case:
     * "/a/REPORT.PDF" matches ".pdf".
     */
    private static final String[] FILE_TYPES = {".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".txt",
            ".zip", ".rar", ".jpg", ".jpeg", ".png", ".gif", ".webp", ".mp4", ".mov", ".mp3"};

    /** The whole file as UTF-8, or null when it is missing or unreadable. */
    public static String getContentFromFile(String path) {
        if (path == null) {
            return null;
        }
        try {
            File file = new File(path);
            // Directories and missing paths give null without an exception; only read errors reach
            // the catch, where they are logged.
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            GarriMexLog.e("read " + path + " failed: " + e);
            return null;
        }
    }

    /** True when the URL's path ends in a document or media extension. */
    public static boolean isFileTypeUrl(String url) {
        if (url == null) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase(Locale.ROOT);
        for (String type : FILE_TYPES) {
            if (path.endsWith(type)) {
                return true;
            }
        }
        return false;
    }
}
