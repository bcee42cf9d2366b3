package com.velvatro.push;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Schedules local notifications with AlarmManager, one alarm per push tag (code): a later one of the
 * same code replaces the earlier. LocalNotificationReceiver shows each when its alarm goes off.
 * Persisted notifications are kept by code in SharedPreferences; cancelAll reaches them there.
 */
public class LocalNotificationManager {
    private final Context context;
    private final AlarmManager alarms;
    private final NotificationManager notifications;
    private final SharedPreferences persisted;

    public LocalNotificationManager(Context context) {
        this.context = context.getApplicationContext();
        alarms = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        persisted = this.context.getSharedPreferences("local_notifications", Context.MODE_PRIVATE);
    }

    /** An alarm whose time has passed goes off at once. */
    public void notify(LocalNotification notification) {
        alarms.set(AlarmManager.RTC_WAKEUP, notification.fireDate.getTime(), alarm(notification.code, notification.toJson()));
    }

    private PendingIntent alarm(String code, String json) {
        Intent intent = new Intent(context, LocalNotificationReceiver.class)
                .setData(Uri.fromParts("localnotification", code, null))
                .putExtra(LocalNotificationReceiver.EXTRA_NOTIFICATION, json);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void persistNotification(LocalNotification notification) {
        persisted.edit().putString(notification.code, notification.toJson()).apply();
    }

    public void unpersistNotification(String code) {
        persisted.edit().remove(code).apply();
    }

    public void unpersistAllNotifications() {
        persisted.edit().clear().apply();
    }

    /** Cancels the alarm of that code and takes its notification down if shown. */
    public void cancel(String code) {
        alarms.cancel(alarm(code, null));
        String json = persisted.getString(code, null);
        notifications.cancel(code, json == null ? 0 : LocalNotification.fromJson(json).notifyId);
    }

    /** Cancels every persisted notification. */
    public void cancelAll() {
        for (String code : persisted.getAll().keySet()) {
            cancel(code);
        }
    }

    /** Takes down every notification shown. */
    public void clearCurrentNotificationContent() {
        notifications.cancelAll();
    }
}
