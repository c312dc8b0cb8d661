/*
 * Replays a game session's calls in order. It sets the current activity, creates the channel,
 * schedules a one-time and a repeating notification, then fires the earliest alarm while the
 * activity is stopped. It then prints what the shadowed AlarmManager, NotificationManager, Toast
 * and Vibrator hold, since each shadow keeps the effects of earlier calls; nothing is asserted.
 */
package com.seldanex.chess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Vibrator;

import com.seldanex.push.PushManager;
import com.unity3d.player.UnityPlayer;

import io.utils.Vibro;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the game's C# scripts under Robolectric: calls the library as they would and prints
 * what Android then holds. Run it with: mvn -B -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void playTheGamesPart() throws Exception {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = game.get();
        // PushManager reads UnityPlayer.currentActivity, so it is set before any PushManager call.
        UnityPlayer.currentActivity = activity;

        PushManager.Initialize(activity);
        // PushManagerTest shows FireNotification schedules nothing until the channel exists, so
        // this call must come first.
        PushManager.CreateChanel(activity);
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, image);
        // Delay 30 and repeat 0 give a one-time alarm for id 1 about 30 000 ms ahead, carrying the
        // 64×32 PNG bytes.
        PushManager.FireNotification(activity, "Your move", "Bob played e4", 30, 1, "UnityPlayerActivity",
                true, "", true, 0, "chess://game/1", image.toByteArray());
        // Repeat 86400 becomes an 86 400 000 ms interval for id 2; this overload takes no image.
        PushManager.FireNotification(activity, "Daily puzzle", "A new puzzle is waiting", 3600, 2,
                "UnityPlayerActivity", true, "", false, 86400, "chess://puzzle");

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // The title is read from the Intent saved inside each alarm's PendingIntent.
            System.out.println("scheduled: " + shadowOf(alarm.operation).getSavedIntent().getStringExtra("title")
                    + " at " + alarm.triggerAtTime + ", every " + alarm.interval + " ms");
        }

        // The player leaves the game; the next alarm, the one-time one, fires and is removed.
        game.pause().stop();
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        // Idling the main looper delivers the sent broadcast, which posts notification 1.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(1);
        System.out.println("notifications enabled: " + PushManager.IsNotificationEnabled(activity));
        System.out.println("shown: " + shown.extras.getString(Notification.EXTRA_TITLE)
                + " / " + shown.extras.getString(Notification.EXTRA_TEXT));

        PushManager.ClearNotification(activity, 1);
        System.out.println("after ClearNotification: " + shadowOf(notifications).size() + " shown");
        // Alarm 1 was already taken off the list, so after cancelling id 2 the printed count is
        // expected to be 0.
        PushManager.CancelRepeatingNotification(activity, 2);
        System.out.println("after CancelRepeatingNotification: "
                + shadowOf(alarms).getScheduledAlarms().size() + " scheduled");

        game.start().resume();
        System.out.println("locale: " + io.utils.System.GetLocale());
        io.utils.System.Toast(activity, "Check!", false);
        shadowOf(Looper.getMainLooper()).idle();
        // The toast exists only after the looper is idled.
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("vibrator: " + Vibro.IsVibroAvailable(activity));
        Vibro.PlayVibroRight(activity);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // PlayVibroRight lasts 25 ms, as UtilsTest asserts.
        System.out.println("vibrated: " + shadowOf(vibrator).getMilliseconds() + " ms");
    }
}
