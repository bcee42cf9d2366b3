// Stand-in for androidx.core's FileProvider (an AAR): hands out content:// URIs for files under the
// roots that the provider's android.support.FILE_PROVIDER_PATHS XML names, and serves those files.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String path = file.getCanonicalPath();
            // The first root in XML order that holds the file wins here; the library picks the
            // longest matching root.
            for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
                String rootPath = root.getValue().getPath();
                if (path.startsWith(rootPath + "/")) {
                    return new Uri.Builder().scheme("content").authority(authority).appendPath(root.getKey())
                            .appendEncodedPath(Uri.encode(path.substring(rootPath.length() + 1), "/")).build();
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve " + file, e);
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + file);
    }

    /** The roots by name, canonical, read from the paths XML of the provider with this authority. */
    private static Map<String, File> roots(Context context, String authority) throws IOException {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null || info.metaData == null) {
            throw new IllegalArgumentException("No FileProvider paths for " + authority);
        }
        Map<String, File> roots = new LinkedHashMap<>();
        try (XmlResourceParser xml = context.getResources().getXml(info.metaData.getInt(META_DATA_FILE_PROVIDER_PATHS))) {
            for (int type; (type = xml.next()) != XmlPullParser.END_DOCUMENT; ) {
                // Only three tags make roots here; the library also reads root-path, files-path
                // and external-path.
                File base = type != XmlPullParser.START_TAG ? null
                        : "cache-path".equals(xml.getName()) ? context.getCacheDir()
                        : "external-files-path".equals(xml.getName()) ? context.getExternalFilesDir(null)
                        : "external-cache-path".equals(xml.getName()) ? context.getExternalCacheDir() : null;
                if (base != null) {
                    roots.put(xml.getAttributeValue(null, "name"),
                            new File(base, xml.getAttributeValue(null, "path")).getCanonicalFile());
                }
            }
        } catch (org.xmlpull.v1.XmlPullParserException e) {
            throw new IOException(e);
        }
        return roots;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        File root;
        try {
            root = segments.isEmpty() ? null : roots(getContext(), uri.getAuthority()).get(segments.get(0));
        } catch (IOException e) {
            root = null;
        }
        if (root == null) {
            throw new FileNotFoundException("No root for " + uri);
        }
        File file = new File(root, TextUtils.join("/", segments.subList(1, segments.size())));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Null here; the library answers with display name and size columns.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Null here; the library gives the MIME type from the file extension.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing, while the library deletes the file and returns 1.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
