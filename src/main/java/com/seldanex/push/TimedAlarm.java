/*
 * Receives the alarm broadcasts that PushManager schedules, reads the notification details from
 * the intent extras and posts one notification under the scheduled id. Nothing is posted while the
 * Unity activity has window focus. A tap opens the deep-link URI when one is given, and otherwise
 * the named activity class. Optional extras add a decoded big picture, a named raw sound or the
 * default sound, and vibration. Any exception is caught and printed, so a failure drops that
 * notification without telling the scheduler.
 */
package com.seldanex.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;

/**
 * This class is a receiver for the alarms scheduled by {@link PushManager}.
 * On receiving, it shows them as notification; tapping it opens the "deepUrlScheme" uri
 * if one was specified, and the "unityClass" activity otherwise.
 */
public class TimedAlarm extends BroadcastReceiver {

    /**
     * Overwritten on every broadcast and read only within the same onReceive call.
     */
    private String unityClass;
    NotificationManager notificationManager;

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.e("TimedAlarm", "OnReceive");
        // skip if the Unity activity is on foreground
        try {
            // A null currentActivity means no Unity activity exists. A focused one causes this
            // alarm to be discarded, not deferred.
            if (UnityPlayer.currentActivity != null && UnityPlayer.currentActivity.hasWindowFocus()) {
                Log.e("TimedAlarm", "onReceive hasWindowFocus");
                return;
            }

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            unityClass = intent.getStringExtra("unityClass");
            String msg = intent.getStringExtra("message");
            String title = intent.getStringExtra("title");
            boolean buseSound = intent.getBooleanExtra("useSound", false);
            String sound_name = intent.getStringExtra("soundName"); // add user defined sound
            boolean bUseVibration = intent.getBooleanExtra("useVibration", false);
            String deepUrlScheme = intent.getStringExtra("uri");
            // Falls back to 1 when the extra is missing. The id serves as both the PendingIntent
            // request code and the notification id.
            int id = intent.getIntExtra("id", 1);

            byte[] bytes = intent.getByteArrayExtra("image");
            Bitmap notificationImage = null;
            if (bytes != null) {
                // decodeByteArray returns null for bytes it cannot decode, so the big-picture
                // style is then skipped.
                notificationImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }

            PendingIntent pi;
            Intent notificationIntent = new Intent();
            // A non-empty URI wins over the class name. With neither, the intent carries no data
            // and no component.
            if (deepUrlScheme != null && !deepUrlScheme.isEmpty()) {
                Uri uri = Uri.parse(deepUrlScheme);
                notificationIntent.setData(uri);
            } else if (unityClass != null) {
                notificationIntent.setClassName(context, unityClass);
            }

            // From S on, only FLAG_IMMUTABLE is passed. From M to R, FLAG_CANCEL_CURRENT also
            // replaces an earlier pending intent with the same id and an equal intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pi = PendingIntent.getActivity(context, id, notificationIntent,
                        PendingIntent.FLAG_IMMUTABLE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pi = PendingIntent.getActivity(context, id, notificationIntent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            } else {
                // FLAG_IMMUTABLE only exists from M, so older releases get the cancel flag alone.
                pi = PendingIntent.getActivity(context, id, notificationIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
            }

            NotificationCompat.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From O a channel is required. PushManager's scheduling methods return early
                // until its channel flag is set.
                builder = new NotificationCompat.Builder(context, PushManager.CHANNEL_ID);
            } else {
                builder = new NotificationCompat.Builder(context);
            }
            builder.setAutoCancel(true);
            builder.setContentTitle(title);
            builder.setContentText(msg);
            builder.setContentIntent(pi);
            // getIdentifier resolves by name at runtime and returns 0 when no such resource
            // exists. Only the large icon checks for that.
            int icon = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
            builder.setSmallIcon(icon);
            int largeIcon = context.getResources().getIdentifier("ic_launcher_large", "mipmap", context.getPackageName());
            if (largeIcon > 0) {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
            }

            // playing sound on notifications here
            // this is setting a user defined sound
            if (buseSound && sound_name != null && !sound_name.isEmpty()) {
                int sound_id = context.getResources().getIdentifier(sound_name, "raw", context.getPackageName());
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + sound_id));
            } else if (buseSound) {
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                builder.setSound(defaultSoundUri, AudioManager.STREAM_NOTIFICATION);
            }

            if (bUseVibration) {
                // The pattern means 1000 ms off, then 1000 ms vibrating.
                builder.setVibrate(new long[]{1000, 1000});
            }
            if (notificationImage != null) {
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(notificationImage));
            }
            // Green light, 3000 ms on and 3000 ms off. From O on, the channel's settings govern
            // sound, vibration and lights.
            builder.setLights(Color.GREEN, 3000, 3000);

            // Reusing an id replaces the earlier notification with that id.
            // PushManager.ClearNotification removes it by the same id.
            notificationManager.notify(id, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
