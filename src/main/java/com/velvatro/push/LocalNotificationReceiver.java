/*
 * Reads the notification back from the JSON extra that LocalNotificationManager put in its alarm
 * intent and builds a system notification from its title, body, icon, badge number and vibrate
 * flag. It posts it under the pair of tag code and id notifyId. LocalNotificationManager.cancel
 * uses that same pair, and a later post with the same pair replaces this one.
 */
package com.velvatro.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.topwar.gp.R;

/**
 * Shows a local notification when its alarm goes off, on the channel that PushHelper creates.
 * Tapping it opens the notification's activity.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
    /**
     * Key of the extra that LocalNotificationManager.alarm fills with the notification's JSON.
     */
    static final String EXTRA_NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalNotification n = LocalNotification.fromJson(intent.getStringExtra(EXTRA_NOTIFICATION));
        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
        Intent open = new Intent().setClassName(context, n.activityClassName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        String channel = context.getString(R.string.default_notification_channel_id);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channel) : new Notification.Builder(context);
        builder.setSmallIcon(n.iconResourceId).setContentTitle(n.title).setContentText(n.body)
                .setNumber(n.numberAnnotation).setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | (n.vibrate ? Notification.DEFAULT_VIBRATE : 0))
                .setContentIntent(PendingIntent.getActivity(context, 0, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(n.code, n.notifyId, builder.build());
    }
}
