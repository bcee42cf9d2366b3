/*
 * Minimal image loader with a fluent API. with() and load() only build a Request, asBitmap()
 * changes nothing, and into() queues the download on a shared two-thread pool. download() fetches
 * the image over HttpURLConnection and decodes it. A non-null bitmap is posted to the main thread
 * and given to the target with no animation.
 */
package net.garrimex.core.ui.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.garrimex.core.ui.glide.request.target.SimpleTarget;
import net.garrimex.utils.GarriMexLog;

/**
 * The component's small image loader: downloads on a background thread, decodes, and hands the
 * bitmap to the target on the main thread. A failed load delivers nothing.
 */
public class Glide {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static RequestManager with(Context context) {
        // The context is not used; each call returns a new stateless manager.
        return new RequestManager();
    }

    public static class RequestManager {
        public Request load(String url) {
            return new Request(url);
        }
    }

    public static class Request {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        public Request asBitmap() {
            return this;
        }

        public <Y extends SimpleTarget<Bitmap>> Y into(final Y target) {
            // The target is returned before the load finishes, and a queued load cannot be
            // cancelled.
            EXECUTOR.execute(() -> {
                final Bitmap bitmap = download(url);
                // A failed or undecodable download leaves the target without any callback.
                if (bitmap != null) {
                    MAIN.post(() -> target.onResourceReady(bitmap, null));
                }
            });
            return target;
        }
    }

    static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting waits at most 10 s and reading at most 15 s, so a stalled server frees
            // its pool thread after those limits.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data that is not an image. HTTP error statuses
                // make getInputStream throw, so they end up in the catch.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            GarriMexLog.e("image load failed: " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                // Disconnect runs on every path, after try-with-resources has closed the stream.
                connection.disconnect();
            }
        }
    }
}
