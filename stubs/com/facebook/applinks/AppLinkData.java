// Stand-in for Facebook's AppLinkData: there is no Facebook server to hold a deferred link for
// this install, so the handler hears of the one a run sets in deferredTargetUri (none by default),
// off the main thread as the SDK answers.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    public static volatile Uri deferredTargetUri;

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        Uri uri = deferredTargetUri;
        new Thread(() -> handler.onDeferredAppLinkDataFetched(uri == null ? null : new AppLinkData(uri))).start();
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
