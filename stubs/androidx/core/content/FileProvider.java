// Stand-in for androidx.core's FileProvider (an AAR): only getUriForFile, naming the file under the
// provider's authority as a root-path entry "root" would.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority)
                .appendPath("root").appendEncodedPath(file.getAbsolutePath().substring(1)).build();
    }
}
