/*
 * Checks PushManager against the shadowed NotificationManager and AlarmManager of each test's
 * Application. It covers channel creation, alarm scheduling and replacement, cancelling, clearing
 * shown notifications and the notification a fired alarm posts. setUp resets PushManager's statics
 * and the current activity first. A few helpers read the scheduled alarms and their saved Intents,
 * build PNG bytes and fire an alarm through the main looper.
 */
package com.seldanex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    private Application context;
    private NotificationManager notifications;
    private AlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        // The statics outlive each test's Application.
        Field channelCreated = PushManager.class.getDeclaredField("channelCreated");
        channelCreated.setAccessible(true);
        channelCreated.set(null, false);
        // Nulling the cached managers makes PushManager fetch them again from this test's
        // Application rather than an earlier one.
        PushManager.notificationManager = null;
        PushManager.alarmManager = null;
        // With no current activity, no game window can hold focus, so fired alarms are free to
        // post.
        UnityPlayer.currentActivity = null;
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private List<ScheduledAlarm> scheduled() {
        return shadowOf(alarms).getScheduledAlarms();
    }

    private static Intent intentOf(ScheduledAlarm alarm) {
        // This is the Intent wrapped in the alarm's PendingIntent, which carries the
        // notification's extras.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void fire(ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        // Sending only queues the broadcast; idling the main looper runs the receiver before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createChanelMakesTheChannelOnceAndInitializeLeavesItToTheGameFromApi33() {
        PushManager.Initialize(context);
        // Initialize alone leaves the channel list empty.
        assertTrue(notifications.getNotificationChannels().isEmpty());

        PushManager.CreateChanel(context);
        NotificationChannel channel = notifications.getNotificationChannel(PushManager.CHANNEL_ID);
        assertEquals("com.seldanex.chess.notify.channel", channel.getId());
        assertEquals("My Chess Channel Notification", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());

        notifications.deleteNotificationChannel(PushManager.CHANNEL_ID);
        PushManager.CreateChanel(context);
        // After deletion a second CreateChanel makes nothing, because channelCreated is still
        // true; this is why setUp clears it.
        assertNull(notifications.getNotificationChannel(PushManager.CHANNEL_ID));
    }

    @Test
    public void nothingIsScheduledBeforeAChannelExists() {
        // This overload has no sound name; both the one-time (repeat 0) and repeating (3600) forms
        // schedule nothing without a channel.
        PushManager.FireNotification(context, "t", "m", 60, 1, "", true, true, 0, "");
        PushManager.FireNotification(context, "t", "m", 60, 2, "", true, true, 3600, "");
        assertTrue(scheduled().isEmpty());
    }

    @Test
    public void oneTimeNotificationIsAnRtcAlarmWithTheExtrasAndItsIdReplaces() {
        PushManager.CreateChanel(context);
        long before = System.currentTimeMillis();
        byte[] image = png();
        PushManager.FireNotification(context, "Title", "Message", 60, 7, "Cls", true, "bell", true, 0, "chess://open", image);

        ScheduledAlarm alarm = scheduled().get(0);
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(0, alarm.interval);
        // Delay 60 puts the trigger between the start time plus 60 000 ms and the current time
        // plus 60 000 ms, so the delay is taken in seconds.
        assertTrue(alarm.triggerAtTime >= before + 60_000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60_000);
        Intent intent = intentOf(alarm);
        assertEquals(TimedAlarm.class.getName(), intent.getComponent().getClassName());
        assertEquals("Title", intent.getStringExtra("title"));
        assertEquals("Message", intent.getStringExtra("message"));
        assertEquals(7, intent.getIntExtra("id", 0));
        assertEquals("bell", intent.getStringExtra("soundName"));
        assertTrue(intent.getBooleanExtra("useSound", false));
        assertTrue(intent.getBooleanExtra("useVibration", false));
        assertEquals("chess://open", intent.getStringExtra("uri"));
        assertEquals(image.length, intent.getByteArrayExtra("image").length);

        // The same id 7 leaves a single alarm, whose Intent now carries the new title.
        PushManager.FireNotification(context, "Again", "Message", 120, 7, "Cls", false, "", false, 0, "");
        assertEquals(1, scheduled().size());
        assertEquals("Again", intentOf(scheduled().get(0)).getStringExtra("title"));
    }

    @Test
    public void positiveRepTimeSchedulesARepeatingAlarmWithoutImage() {
        PushManager.CreateChanel(context);
        // Repeat 86400 gives an 86 400 000 ms interval, and the PNG passed in is left out of the
        // extras.
        PushManager.FireNotification(context, "Daily", "Play", 10, 3, "Cls", false, "", false, 86400, "", png());

        ScheduledAlarm alarm = scheduled().get(0);
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(86_400_000L, alarm.interval);
        assertEquals("Daily", intentOf(alarm).getStringExtra("title"));
        assertFalse(intentOf(alarm).hasExtra("image"));
    }

    @Test
    public void cancelRemovesOnlyThatIdsAlarm() {
        PushManager.CreateChanel(context);
        PushManager.FireNotification(context, "a", "m", 60, 1, "", false, false, 0, "");
        // Ids 1 and 3 are one-time and id 2 repeats every 60 s, so each cancel call is matched
        // with its own kind.
        PushManager.FireNotification(context, "b", "m", 60, 2, "", false, false, 60, "");
        PushManager.FireNotification(context, "c", "m", 60, 3, "", false, false, 0, "");

        PushManager.CancelNotification(context, 1);
        PushManager.CancelRepeatingNotification(context, 2);

        assertEquals(1, scheduled().size());
        assertEquals("c", intentOf(scheduled().get(0)).getStringExtra("title"));
    }

    @Test
    public void clearRemovesShownNotifications() {
        PushManager.CreateChanel(context);
        for (int id = 1; id <= 3; id++) {
            // Notifications are posted straight through the manager, so only the clearing calls
            // are under test.
            notifications.notify(id, new Notification.Builder(context, PushManager.CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.star_on).build());
        }
        PushManager.ClearNotification(context, 2);
        assertEquals(2, shadowOf(notifications).size());
        assertNull(shadowOf(notifications).getNotification(2));

        PushManager.ClearAllNotifications(context);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void isNotificationEnabledFollowsTheSystem() {
        // Robolectric starts with notifications enabled, so the result tracks the shadow's flag.
        assertTrue(PushManager.IsNotificationEnabled(context));
        shadowOf(notifications).setNotificationsEnabled(false);
        assertFalse(PushManager.IsNotificationEnabled(context));
    }

    @Test
    public void firedAlarmPostsTheNotification() throws Exception {
        PushManager.CreateChanel(context);
        // Delay 0 makes the alarm due at once; getNextScheduledAlarm also removes it from the
        // list.
        PushManager.FireNotification(context, "Your move", "Bob played e4", 0, 5, "Cls", true, "", true, 0, "chess://game/5", png());
        fire(shadowOf(alarms).getNextScheduledAlarm());

        Notification n = shadowOf(notifications).getNotification(5);
        assertNotNull(n);
        assertEquals(PushManager.CHANNEL_ID, n.getChannelId());
        assertEquals("Your move", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bob played e4", n.extras.getString(Notification.EXTRA_TEXT));
        String pkg = context.getPackageName();
        // The small icon must be the package's mipmap ic_launcher, and a nonzero id shows that it
        // resolved.
        assertEquals(context.getResources().getIdentifier("ic_launcher", "mipmap", pkg), n.getSmallIcon().getResId());
        assertTrue(n.getSmallIcon().getResId() != 0);
        assertNotNull(n.getLargeIcon());
        assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("chess://game/5", shadowOf(n.contentIntent).getSavedIntent().getDataString());

        // Without a uri, tapping opens the game's activity.
        PushManager.FireNotification(context, "Your move", "No link", 0, 6, "com.unity3d.player.UnityPlayerActivity", false, false, 0, "");
        // Alarm 5 was removed by the first getNextScheduledAlarm, so this returns alarm 6.
        fire(shadowOf(alarms).getNextScheduledAlarm());
        Intent tap = shadowOf(shadowOf(notifications).getNotification(6).contentIntent).getSavedIntent();
        assertEquals("com.unity3d.player.UnityPlayerActivity", tap.getComponent().getClassName());
    }

    @Test
    public void nothingIsShownWhileTheGameHasFocus() throws Exception {
        ActivityController<android.app.Activity> game = Robolectric.buildActivity(android.app.Activity.class).setup();
        // Giving the activity window focus and making it the current activity is the one condition
        // under which firing posts nothing.
        game.windowFocusChanged(true);
        UnityPlayer.currentActivity = game.get();
        PushManager.CreateChanel(context);
        PushManager.FireNotification(context, "t", "m", 0, 5, "", false, false, 0, "");
        fire(scheduled().get(0));
        assertEquals(0, shadowOf(notifications).size());
    }
}
