/*
 * Local notifications pass through three steps that share one preferences file. notifyByAlarm
 * takes the next request code from preferences and packs the NotifyObject fields into extras of a
 * broadcast to AlarmReceiver. It schedules that broadcast and records the code. When the alarm
 * fires, show builds the notification from those extras, posts it under the same code as its id
 * and drops the code from the recorded set. clearAllNotifyMsg rebuilds a matching PendingIntent
 * for each recorded code to cancel its alarm, then empties the set and removes all of the app's
 * notifications.
 */
package com.obmelor.fswy;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Local notifications scheduled with AlarmManager. When the alarm fires, AlarmReceiver (declared
 * in the manifest as com.obmelor.fswy.NotificationUtil$AlarmReceiver) posts the notification.
 * Scheduled request codes are kept in preferences so clearAllNotifyMsg can cancel them.
 */
public class NotificationUtil {
    private static final String TAG = "wlxq";
    private static final String CHANNEL_ID = "fswy_local_notify";
    private static final String PREFS = "fswy_local_notify";
    private static final String KEY_CODES = "codes";
    private static final String KEY_NEXT_CODE = "next_code";

    private static final String EXTRA_ID = "notify_id";
    private static final String EXTRA_TITLE = "notify_title";
    private static final String EXTRA_SUB_TEXT = "notify_sub_text";
    private static final String EXTRA_CONTENT = "notify_content";
    private static final String EXTRA_ICON = "notify_icon";
    private static final String EXTRA_ACTIVITY = "notify_activity";

    /**
     * obj must not be null; a firstTime already in the past makes the alarm fire right away.
     */
    public static void notifyByAlarm(Context context, NotifyObject obj) {
        Context app = context.getApplicationContext();
        SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The request code doubles as the notification id: 1, 2, 3... kept across restarts.
        int code = sp.getInt(KEY_NEXT_CODE, 1);
        Intent intent = new Intent(app, AlarmReceiver.class);
        // The code travels in the extras so that show can post under the same id and remove it
        // from the recorded set.
        intent.putExtra(EXTRA_ID, code);
        intent.putExtra(EXTRA_TITLE, obj.title);
        intent.putExtra(EXTRA_SUB_TEXT, obj.subText);
        intent.putExtra(EXTRA_CONTENT, obj.content);
        intent.putExtra(EXTRA_ICON, obj.icon);
        if (obj.activityClass != null) {
            intent.putExtra(EXTRA_ACTIVITY, obj.activityClass.getName());
        }
        // A fresh request code per call gives each alarm its own PendingIntent. FLAG_IMMUTABLE
        // states the mutability that newer Android releases require to be stated.
        PendingIntent pi = PendingIntent.getBroadcast(app, code, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Inexact on purpose: exact alarms need a special permission from API 31 on.
        am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, obj.firstTime, pi);

        // Copied because the set returned by getStringSet must not be modified in place.
        Set<String> codes = new HashSet<String>(sp.getStringSet(KEY_CODES, new HashSet<String>()));
        codes.add(String.valueOf(code));
        // Wraps around instead of overflowing: after code 2147483647 the next code is 1, so codes
        // stay positive.
        sp.edit().putStringSet(KEY_CODES, codes).putInt(KEY_NEXT_CODE, code == Integer.MAX_VALUE ? 1 : code + 1).apply();
        Log.d(TAG, "local notification " + code + " scheduled at " + obj.firstTime);
    }

    /**
     * Cancels every scheduled alarm and removes every shown notification of the app.
     */
    public static void clearAllNotifyMsg(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The intent carries no extras. PendingIntent matching ignores extras, so component plus
        // request code find the one that notifyByAlarm created.
        for (String code : sp.getStringSet(KEY_CODES, new HashSet<String>())) {
            Intent intent = new Intent(app, AlarmReceiver.class);
            // FLAG_NO_CREATE returns null instead of creating one when no match exists; then there
            // is nothing to cancel.
            PendingIntent pi = PendingIntent.getBroadcast(app, Integer.parseInt(code), intent,
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (pi != null) {
                am.cancel(pi);
                pi.cancel();
            }
        }
        // The set is removed only after the loop, so every recorded code is tried once.
        sp.edit().remove(KEY_CODES).apply();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app shows, not only those posted by show.
        nm.cancelAll();
    }

    private static void show(Context context, Intent data) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification needs a channel. It is created once, named with the app
        // label, and reused afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A missing id extra gives 0, which is then also the id that show removes from the
        // recorded set.
        int id = data.getIntExtra(EXTRA_ID, 0);
        int icon = data.getIntExtra(EXTRA_ICON, 0);
        if (icon == 0) {
            icon = context.getApplicationInfo().icon;
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID)
                : new Notification.Builder(context);
        builder.setSmallIcon(icon)
                .setContentTitle(data.getStringExtra(EXTRA_TITLE))
                .setContentText(data.getStringExtra(EXTRA_CONTENT))
                .setSubText(data.getStringExtra(EXTRA_SUB_TEXT))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        // Without an activity extra the notification has no tap action, but it still disappears
        // when tapped.
        String activity = data.getStringExtra(EXTRA_ACTIVITY);
        if (activity != null) {
            Intent open = new Intent();
            open.setClassName(context, activity);
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Using id as the request code keeps the tap intents of different notifications apart;
            // the same id would replace the earlier intent.
            builder.setContentIntent(PendingIntent.getActivity(context, id, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(id, builder.build());

        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The fired code is removed so clearAllNotifyMsg no longer tries it; this is copied for
        // the same reason as in notifyByAlarm.
        Set<String> codes = new HashSet<String>(sp.getStringSet(KEY_CODES, new HashSet<String>()));
        codes.remove(String.valueOf(id));
        sp.edit().putStringSet(KEY_CODES, codes).apply();
    }

    /**
     * Receives the alarm and shows its notification.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            show(context, intent);
        }
    }
}
