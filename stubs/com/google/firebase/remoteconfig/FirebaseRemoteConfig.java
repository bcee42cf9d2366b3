// Stand-in for Firebase Remote Config: the defaults come from the app's XML resource
// (<defaultsMap><entry><key/><value/></entry></defaultsMap>); there is no Remote Config server,
// so a fetch brings nothing new and the values stay the defaults.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * One eagerly made instance holding string values read from the defaults XML. fetchAndActivate
 * always completes with false.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /**
     * Parses on the calling thread and returns a task that is already finished, where Firebase
     * sets defaults asynchronously.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Task<Void> task = new Task<>();
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    values.put(key, parser.getText().trim());
                }
            }
            task.setResult(null);
        } catch (Exception e) {
            task.setException(e);
        }
        return task;
    }

    public Task<Boolean> fetchAndActivate() {
        Task<Boolean> task = new Task<>();
        task.setResult(false);
        return task;
    }

    public boolean getBoolean(String key) {
        String value = values.get(key);
        return value != null && value.matches("(?i)1|true|t|yes|y|on");
    }
}
