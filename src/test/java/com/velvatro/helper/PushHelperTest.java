/*
 * Checks, under Robolectric, that local pushes become wake-up alarms and that each alarm, once
 * fired, becomes a notification that opens the game. Each test first resets PushHelper's two
 * static fields and launches a fresh AppActivity. It then fires alarms itself through
 * ShadowAlarmManager and reads the results back from NotificationManager. Pushes are added through
 * the same call the bridge uses and are keyed by a tag, so the tag decides which alarms and
 * notifications replace one another.
 */
package com.velvatro.helper;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.MelraTix.MelraTixHelper;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppLauncher;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push jobs, called as the bridge (RGAndroidCocosHelper) calls PushHelper. */
@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {
    private AppActivity activity;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void start() throws Exception {
        // PushHelper keeps its instance and manager for the process; each test has a new app.
        for (String name : new String[] {"_instance", "manager"}) {
            // If either field is renamed, getDeclaredField throws NoSuchFieldException, so setup
            // fails instead of skipping the reset.
            Field field = PushHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        activity = (AppActivity) AppLauncher.launch().get();
        // The shadow lists the alarms the helper set and fires them on demand, because the alarms
        // are fired here by hand.
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void addPush(String title, String tag, int delay) {
        // The second argument is an empty JSON object and the delay is in seconds: a delay of 60
        // gives a trigger time between now+60000 and now+61000 ms.
        PushHelper.getInstance().addLocalPush(MelraTixHelper.getContext(), "{}", title, tag, delay);
    }

    private void fireAll() {
        // Fires each alarm scheduled at the time of the call. Idling the main looper afterwards
        // runs the work the fired intents queued, so the notifications exist before the asserts.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pushTokenIsThereAfterStart() {
        // Idling runs the start-up work posted to the main looper, after which the token and the
        // default channel are expected to exist.
        ShadowLooper.idleMainLooper();

        assertNotNull(PushHelper.getInstance().getPushToken(activity));
        assertNotNull(notifications.getNotificationChannel("default_channel"));
    }

    @Test
    public void timedPushShowsAtItsTimeAndOpensTheGame() {
        long now = System.currentTimeMillis();
        addPush("Troops are ready", "train", 60);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // A 60 second delay must land in a one second window: no earlier than 60000 ms after the
        // time read before the call, and under 61000 ms to allow for the call's own run time.
        assertTrue(alarm.triggerAtTime >= now + 60_000 && alarm.triggerAtTime < now + 61_000);
        // Nothing is shown before firing, which proves the push waits for its alarm instead of
        // showing at once.
        assertEquals(0, shadowOf(notifications).size());
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();

        // The notification is posted with the push tag and id 0, so the tag alone identifies it.
        Notification shown = shadowOf(notifications).getNotification("train", 0);
        assertEquals("World Battle", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Troops are ready", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("default_channel", shown.getChannelId());
        assertEquals(AppActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void laterPushOfTheSameTagReplacesTheEarlier() {
        addPush("first", "train", 60);
        addPush("second", "train", 120);
        addPush("build", "build", 90);

        // Three adds give two alarms: the 120 second "second" push for train replaced the 60
        // second "first" one instead of adding to it.
        assertEquals(2, alarms.getScheduledAlarms().size());
        fireAll();

        assertEquals(2, shadowOf(notifications).size());
        assertEquals("second", shadowOf(notifications).getNotification("train", 0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void cancelAllRemovesAlarmsAndShownNotifications() {
        // Even a zero delay goes through an alarm, so fireAll is needed before the notification is
        // shown.
        addPush("shown", "train", 0);
        fireAll();
        addPush("waiting", "build", 90);

        PushHelper.getInstance().cancelAll();

        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, shadowOf(notifications).size());
        // A push added after cancelAll must still be scheduled, showing that cancelling leaves the
        // helper usable.
        addPush("again", "train", 30);
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
