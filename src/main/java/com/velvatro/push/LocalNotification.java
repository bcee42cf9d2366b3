package com.velvatro.push;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * A local notification to show at fireDate. code is its push tag: one notification per tag.
 * Tapping it opens the activity named at construction. Kept as JSON in its alarm and in storage.
 */
public class LocalNotification {
    public final String activityClassName;
    public String code;
    public int notifyId;
    public Date fireDate;
    public long repeatInterval;
    public String body;
    public String pushType;
    public String title;
    public int numberAnnotation;
    public int iconResourceId;
    public String soundKey;
    public boolean vibrate;
    public int messageType;
    public byte[] actionData;

    public LocalNotification(String activityClassName) {
        this.activityClassName = activityClassName;
    }

    /** The fields that showing and cancelling it read. */
    String toJson() {
        try {
            return new JSONObject().put("activity", activityClassName).put("code", code)
                    .put("notifyId", notifyId).put("body", body).put("title", title)
                    .put("numberAnnotation", numberAnnotation).put("iconResourceId", iconResourceId)
                    .put("vibrate", vibrate).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static LocalNotification fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            LocalNotification n = new LocalNotification(o.getString("activity"));
            n.code = o.getString("code");
            n.notifyId = o.getInt("notifyId");
            n.body = o.optString("body");
            n.title = o.optString("title");
            n.numberAnnotation = o.getInt("numberAnnotation");
            n.iconResourceId = o.getInt("iconResourceId");
            n.vibrate = o.getBoolean("vibrate");
            return n;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
