package com.seldanex.push;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * This class handles time based notifications through static methods.
 * It uses {@link TimedAlarm} to turn the scheduled intents into notifications.
 */
public class PushManager {
    /**
     * Set once a channel exists, or on API below 26 where none is needed. Both alarm setters
     * return without scheduling while it is false.
     */
    private static boolean channelCreated = false;
    public static final String CHANNEL_ID = "com.seldanex.chess.notify.channel";
    public static final String CHANNEL_NAME = "My Chess Channel Notification";
    /**
     * Fetched on first use and then shared by all static methods.
     */
    static NotificationManager notificationManager;
    static AlarmManager alarmManager;

    /**
     * Should be called on initialization -- App-Open
     */
    public static void Initialize(Context currentContext) {
        // From API 33 this does nothing. CreateChanel must be called before scheduling, otherwise
        // alarms are dropped without any log.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            CreateChanel(currentContext);
        }
    }

    /**
     * Function that initializes an event based notification on the phone based on the params
     *
     * @param currentContext    context
     * @param title             caption of the alert
     * @param message           main body of the alert
     * @param delta_fireDate    in seconds, when the notifications should peek
     * @param id                id of this alert
     * @param unityClass        class of the unity activity which should be started when this notification is tapped
     * @param useSound          should sound be played while this alert is fired
     * @param sound_name        name of a raw sound resource that overrides the default notification sound
     * @param useVibration      should the phone vibrate while this alert is fired
     * @param repTime           repeat interval in seconds, no repetition when not positive
     * @param deepUrlScheme     uri opened when the notification is tapped
     * @param notificationImage encoded image shown as big picture, may be null
     */
    public static void FireNotification(Context currentContext, String title, String message,
                                        long delta_fireDate, int id, String unityClass, boolean useSound, String sound_name, boolean useVibration, long repTime, String deepUrlScheme, byte[] notificationImage) {
        // Failures are only logged. Callers get no indication that scheduling failed.
        try {
            StartAlarm(currentContext, title, message, delta_fireDate, id, unityClass, useSound, sound_name, useVibration, repTime, deepUrlScheme, notificationImage);
        } catch (Exception ex) {
            Log.e("PushManager", "FireNotification = " + ex);
        }
    }

    /**
     * Function that initializes an event based notification on the phone based on the params
     *
     * @param currentContext context
     * @param title          caption of the alert
     * @param message        main body of the alert
     * @param delta_fireDate in seconds, when the notifications should peek
     * @param id             id of this alert
     * @param unityClass     class of the unity activity which should be started when this notification is tapped
     * @param useSound       should sound be played while this alert is fired
     * @param useVibration   should the phone vibrate while this alert is fired
     * @param repTime        repeat interval in seconds, no repetition when not positive
     * @param deepUrlScheme  uri opened when the notification is tapped
     */
    public static void FireNotification(Context currentContext, String title, String message,
                                        long delta_fireDate, int id, String unityClass, boolean useSound, boolean useVibration, long repTime, String deepUrlScheme) {
        try {
            // Passes no image, so this notification never shows a big picture.
            StartAlarm(currentContext, title, message, delta_fireDate, id, unityClass, useSound, "", useVibration, repTime, deepUrlScheme, null);
        } catch (Exception ex) {
            Log.e("PushManager", "FireNotification = " + ex);
        }
    }

    /**
     * Function that initializes an event based notification on the phone based on the params
     *
     * @param currentContext      context
     * @param title               caption of the alert
     * @param message             main body of the alert
     * @param delta_fireDate      in seconds, when the notifications should peek
     * @param id                  id of this alert
     * @param unityClass          class of the unity activity which should be started when this notification is tapped
     * @param useSound            should sound be played while this alert is fired
     * @param soundNameForAndroid name of a raw sound resource that overrides the default notification sound
     * @param useVibration        should the phone vibrate while this alert is fired
     * @param repTime             repeat interval in seconds, no repetition when not positive
     * @param deepUrlScheme       uri opened when the notification is tapped
     */
    public static void FireNotification(Context currentContext, String title, String message,
                                        long delta_fireDate, int id, String unityClass, boolean useSound, String soundNameForAndroid, boolean useVibration, long repTime, String deepUrlScheme) {
        try {
            StartAlarm(currentContext, title, message, delta_fireDate, id, unityClass, useSound, soundNameForAndroid, useVibration, repTime, deepUrlScheme, null);
        } catch (Exception ex) {
            Log.e("PushManager", "FireNotification = " + ex);
        }
    }

    /**
     * Cancels already set repeating notifications with given id
     *
     * @param currentContext context
     * @param id             notification id
     */
    public static void CancelRepeatingNotification(Context currentContext, int id) {
        // Must use the same id the alarm was scheduled with.
        cancelRepeatingAlarm(currentContext, id);
    }

    /**
     * Cancels already set notification with given id
     *
     * @param currentContext context
     * @param id             notification id
     */
    public static void CancelNotification(Context currentContext, int id) {
        cancelAlarm(currentContext, id);
    }

    /**
     * Clear all open notifications
     *
     * @param currentContext context
     */
    public static void ClearAllNotifications(Context currentContext) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) currentContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Removes only notifications already shown. Scheduled alarms stay and still fire.
        notificationManager.cancelAll();
    }

    /**
     * Clear the triggered notification with given id
     *
     * @param currentContext context
     * @param id             notification id
     */
    public static void ClearNotification(Context currentContext, int id) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) currentContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Removes only a notification already shown. A scheduled alarm with this id still fires;
        // CancelNotification handles that.
        notificationManager.cancel(id);
    }

    private static void StartAlarm(Context currentContext, String title, String message,
                                   long delta_fireDate, int id, String unityClass, boolean useSound, String sound_name, boolean useVibration, long repTime, String deepUrlScheme, byte[] notificationImage) {
        try {
            if (alarmManager == null) {
                alarmManager = (AlarmManager) currentContext.getSystemService(Context.ALARM_SERVICE);
            }
            // Any positive repTime selects a repeating alarm, while zero or negative schedules a
            // single one. Repeating alarms never carry the image.
            boolean repeating = repTime > 0;
            if (repeating) {
                setRepeatingAlarm(currentContext, title, message, delta_fireDate, id, repTime, unityClass, useSound, sound_name, useVibration, deepUrlScheme);
            } else {
                setOneTimeAlarm(currentContext, title, message, delta_fireDate, id, unityClass, useSound, sound_name, useVibration, deepUrlScheme, notificationImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setOneTimeAlarm(Context currentContext, String title, String message,
                                       long delta_fireDate, int id, String unityClass, boolean useSound, String sound_name, boolean useVibration, String deepUrlScheme, byte[] notificationImage) {
        try {
            // Returns silently until a channel has been created, so nothing is scheduled.
            if (!channelCreated) {
                return;
            }

            // Extras are not part of PendingIntent matching. An alarm is therefore identified by
            // TimedAlarm plus the request code id, and the cancel methods rely on this.
            Intent intent = new Intent(currentContext, TimedAlarm.class);
            intent.putExtra("unityClass", unityClass);
            intent.putExtra("useVibration", useVibration);
            intent.putExtra("useSound", useSound);
            intent.putExtra("soundName", sound_name);
            intent.putExtra("message", message);
            intent.putExtra("title", title);
            intent.putExtra("id", id);
            intent.putExtra("uri", deepUrlScheme);
            if (notificationImage != null) {
                intent.putExtra("image", notificationImage);
            }

            PendingIntent alarmIntent;
            // from api level 31 the mutability flag is required
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // FLAG_UPDATE_CURRENT overwrites the extras of an existing pending intent with the
                // same id. Setting an alarm for that pending intent replaces the one already
                // scheduled, so reusing an id reschedules rather than adds.
                alarmIntent = PendingIntent.getBroadcast(currentContext, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                alarmIntent = PendingIntent.getBroadcast(currentContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Converts seconds to milliseconds from now: delta_fireDate 3600 gives
            // currentTimeMillis() + 3,600,000.
            long fireDate = System.currentTimeMillis() + (delta_fireDate * 1000);

            Log.d("PushManager", "Title = " + title + " Message = " + message
                    + " Time = " + fireDate + " UseSound = " + useSound + " SoundName = " + sound_name
                    + " UseVibration = " + useVibration + " Uri = " + deepUrlScheme);

            // RTC uses wall-clock time and does not wake the device, so the alarm is delivered
            // when the device next wakes. The time is recomputed here, slightly later than the
            // logged value.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + (delta_fireDate * 1000), alarmIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setRepeatingAlarm(Context currentContext, String title, String message,
                                         long delta_fireDate, int id, long repTime, String unityClass, boolean useSound, String sound_name, boolean useVibration, String deepUrlScheme) {
        try {
            // Same rule as the one-time alarm: nothing is scheduled before a channel exists.
            if (!channelCreated) {
                return;
            }

            Intent intent = new Intent(currentContext, TimedAlarm.class);
            intent.putExtra("unityClass", unityClass);
            intent.putExtra("useVibration", useVibration);
            intent.putExtra("useSound", useSound);
            intent.putExtra("soundName", sound_name);
            intent.putExtra("message", message);
            intent.putExtra("title", title);
            intent.putExtra("id", id);
            intent.putExtra("uri", deepUrlScheme);

            PendingIntent alarmIntent;
            // from api level 31 the mutability flag is required
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // With the same id, this replaces any one-time alarm scheduled under that id, and
                // the reverse holds as well.
                alarmIntent = PendingIntent.getBroadcast(currentContext, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                alarmIntent = PendingIntent.getBroadcast(currentContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            long fireDate = System.currentTimeMillis() + (delta_fireDate * 1000);

            Log.d("PushManager", "Title = " + title + " Message = " + message
                    + " Time = " + fireDate + " Rep = " + (repTime * 1000) + " SoundName = " + sound_name + " UseVibration = " + useVibration + " Uri = " + deepUrlScheme);

            // Both start and interval are converted from seconds: repTime 86400 repeats every
            // 86,400,000 ms. From API 19 repeating alarms are inexact, so delivery may drift.
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + (delta_fireDate * 1000), repTime * 1000, alarmIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelRepeatingAlarm(Context currentContext, int id) {
        try {
            // Carries no extras because extras are ignored when matching the scheduled pending
            // intent.
            Intent intent = new Intent(currentContext, TimedAlarm.class);
            PendingIntent sender;
            // from api level 31 the mutability flag is required
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                sender = PendingIntent.getBroadcast(currentContext, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            } else {
                sender = PendingIntent.getBroadcast(currentContext, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            }

            if (alarmManager == null) {
                alarmManager = (AlarmManager) currentContext.getSystemService(Context.ALARM_SERVICE);
            }
            alarmManager.cancel(sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelAlarm(Context currentContext, int id) {
        try {
            Intent intent = new Intent(currentContext, TimedAlarm.class);
            PendingIntent sender;
            // from api level 31 the mutability flag is required
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                sender = PendingIntent.getBroadcast(currentContext, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            } else {
                sender = PendingIntent.getBroadcast(currentContext, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            }

            if (alarmManager == null) {
                alarmManager = (AlarmManager) currentContext.getSystemService(Context.ALARM_SERVICE);
            }
            alarmManager.cancel(sender);
            // Also cancels the pending intent itself, unlike cancelRepeatingAlarm.
            sender.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean IsNotificationEnabled(Context currentContext) {
        // Below API 33 this reports true without asking the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        } else {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) currentContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            return notificationManager.areNotificationsEnabled();
        }
    }

    /**
     * Creates notification channel instance (for notification display)
     *
     * @param currentContext context
     */
    public static void CreateChanel(final Context currentContext) {
        if (channelCreated) {
            return;
        }
        CreateChannelInner(currentContext);
    }

    /**
     * Below API 26 no channel object exists, but the flag is still set so alarms can be scheduled.
     */
    private static void CreateChannelInner(final Context currentContext) {
        if (channelCreated) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Once the channel exists, the system keeps its settings and the user's changes.
            // Editing these values later does not affect devices where it was already created.
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
            );
            serviceChannel.setBypassDnd(true);
            serviceChannel.setShowBadge(true);
            serviceChannel.enableLights(true);
            serviceChannel.enableVibration(true);
            if (notificationManager == null) {
                notificationManager = (NotificationManager) currentContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager.createNotificationChannel(serviceChannel);
        }
        channelCreated = true;
    }
}
