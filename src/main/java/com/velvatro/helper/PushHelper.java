/*
 * Registers Android notification channels, fetches the Firebase messaging token asynchronously,
 * and schedules or cancels local notifications. Each scheduled notification is built as a
 * LocalNotification, handed to the manager to show, and then persisted. Cancelling a notification
 * both cancels it and unpersists it by id.
 */
package com.velvatro.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.MelraTix.MelraTixHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velvatro.push.LocalNotification;
import com.velvatro.push.LocalNotificationManager;
import com.topwar.gp.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Holds the Firebase push token and schedules local notifications through a
 * LocalNotificationManager. The manager is created lazily from the MelraTixHelper context.
 */
public class PushHelper {
    public static final String Tag = "PushHelper";

    private static PushHelper _instance;
    /**
     * Counts every sendNotify call in the process and is used as the badge number. Nothing here
     * lowers it.
     */
    private static int notifyCount = 0;
    private static LocalNotificationManager manager;
    private String pushToken;
    /**
     * MelraTixHelper must already hold a context before the first call, because the manager is
     * built from it once and then reused.
     */
    private static LocalNotificationManager getManager(){
        if(manager == null)
        {
            manager = new LocalNotificationManager(MelraTixHelper.getContext());
        }
        return manager;
    }
    public static PushHelper getInstance(){
        if(_instance==null){
            _instance = new PushHelper();
        }
        return _instance;
    }

    private int numMessages = 0;

    /**
     * On Android O and later, the channel is created with low importance before the token is
     * requested.
     */
    public void initPushService(final Context context){
        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String defaultChannelId = context.getResources().getString(R.string.default_notification_channel_id);
            String defaultChannelName = context.getResources().getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    context.getSystemService(NotificationManager.class);
            NotificationChannel channel = new NotificationChannel(defaultChannelId,
                    defaultChannelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }

        FirebaseMessaging. getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // On failure pushToken is left unchanged, so it stays null if no earlier
                        // fetch succeeded.
                        if (!task.isSuccessful()) {
                            Log.w(Tag, "getInstanceId failed", task.getException());
                            return;
                        }

                        PushHelper.this.pushToken = task.getResult();
                        Log.d(Tag, context.getResources().getString(R.string.msg_token_fmt, PushHelper.this.pushToken));
                    }
                });
    }


    /**
     * The context is not used. The result is null until the asynchronous token fetch has
     * succeeded.
     */
    public String getPushToken(Context context){
        return this.pushToken;
    }

    public void addLocalPush(Context context,String pushTitle, String content,String tag, int delayedTime){
        //mock push service to add a push event to the local service.
        NotificationManager notifManager = (NotificationManager) context.getSystemService (Context.NOTIFICATION_SERVICE);
        String defaultChannelId = context.getResources().getString(R.string.default_notification_channel_id);
        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(defaultChannelId,
                    context.getResources().getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            notifManager.createNotificationChannel(channel);
        }
        // Schedules with notifyId 0, an empty soundKey and messageType 0. The tag serves as both
        // pushTag and pushType, and delayedTime is in seconds.
        sendNotify(0, pushTitle, content, delayedTime, tag, "", tag,0);
    }

    /**
     * The manager takes string ids, so 7 cancels "7", and -1 becomes "-1", which cancels
     * everything.
     */
    public void cancelNotification(int id) {
        cancel(Integer.toString(id));
    }

    public void cancel(String id) {
        try {
            // "-1" cancels all scheduled notifications and removes all persisted ones.
            if ("-1".equals(id)) {
                getManager().cancelAll();
                getManager().unpersistAllNotifications();
            } else {
                getManager().cancel(id);
                getManager().unpersistNotification(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelAll() {
        Log.d("LocalNotify", "start cancel all");
        try {
            getManager().cancelAll();
            getManager().unpersistAllNotifications();
            // Also clears the current notification content, which cancel("-1") does not do.
            getManager().clearCurrentNotificationContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("LocalNotify", "end cancel all");
    }
    public void sendNotify(int notifyId,final String pushTitle, final String content, final int secondsAfter, String pushTag,
                                final String soundKey,final String pushType,int messageType) {
        // Incremented before the notification is built, so the first notification gets badge
        // number 1.
        notifyCount++;
        Log.d("LocalNotify", "send notify after " + secondsAfter + " seconds with body: " + content  + "   messageType:" + messageType);
        Log.d("LocalNotify", "local notification seconds after adjust: " + secondsAfter);

        LocalNotification localNotification = new LocalNotification(com.MelraTix.MelraTixHelper.getContext().getClass().getName());
        localNotification.code = pushTag;

        Calendar baseTime = Calendar.getInstance();
        baseTime.setTimeInMillis(System.currentTimeMillis());
        baseTime.add(Calendar.SECOND, secondsAfter);


        localNotification.notifyId = notifyId;
        // The delay is multiplied as a long to avoid int overflow. Example: 3,000,000 s × 1000 =
        // 3,000,000,000, which is above the int maximum of 2,147,483,647.
        localNotification.fireDate = new Date(System.currentTimeMillis() + secondsAfter * 1000L);
        localNotification.repeatInterval = 0;
        localNotification.body = content;
        localNotification.pushType = pushType;
        // The title always comes from the app_name string. pushTitle is not read.
        localNotification.title = com.MelraTix.MelraTixHelper.getContext().getString(R.string.app_name);
        localNotification.numberAnnotation = notifyCount;
        localNotification.iconResourceId = R.drawable.simple_notification_icon;
        localNotification.soundKey = soundKey;
        localNotification.vibrate = true;
        localNotification.messageType = messageType;
        localNotification.actionData = new byte[0];
        // The notification is shown or scheduled first and then persisted by the manager.
        getManager().notify(localNotification);
        getManager().persistNotification(localNotification);
    }

}
