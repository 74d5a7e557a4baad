/*
 * A broadcast receiver whose onReceive only logs. showNotification posts an auto-cancelling
 * notification that opens the launcher activity, and isTopActivity checks whether this app's
 * package owns the front task. One static counter supplies notification ids for all instances.
 */
package com.obmelor.fswy;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "wlxq";
    /**
     * incrementAndGet yields 1, 2, 3…, so each notification gets a new id and does not replace an
     * earlier one. The counter restarts with the process.
     */
    private static AtomicInteger noticeId = new AtomicInteger(0);

    protected static boolean isTopActivity(Context context) {
        boolean isTop = false;
        try {
            String mPackageName = context.getPackageName();
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for only the top task. Since API 21, getRunningTasks returns only the caller's
            // own tasks. Any exception leaves the result false.
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
            if((taskList.size() > 0) && mPackageName.equals(taskList.get(0).topActivity.getPackageName())){
                isTop = true;
            }
        }catch (Exception e){
            Log.d(TAG, e.getMessage());
            e.printStackTrace();
        }
        return isTop;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "LocalNotificationReceiver onReceive");
    }

    public void showNotification(Context c, String title, String content){
        NotificationManager manager = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
        // getIdentifier returns 0 when no "app_icon" drawable exists.
        int iconId = MResource.getIdByName(c,"app_icon","drawable");
        //点击后的跳转
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The target activity is named by string, so it must exist in this app for the tap to open
        // it.
        intent.setClassName(c,"cn.kkk.gamesdk.WelcomeActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, updated in place.
        PendingIntent pi = PendingIntent.getActivity(c,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(c)
                .setSmallIcon(iconId)//小图标
                .setTicker(title)//提示文字
                .setContentTitle(title)
                .setContentText(content)//正文内容
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)// 自动取消
                .setOngoing(false)//非常驻，可手动清除
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setContentIntent(pi);
        Notification n = null;
        // Notification.Builder.build() exists only from API 16; older releases use
        // getNotification().
        if (Build.VERSION.SDK_INT >= 16) {
            n = builder.build();
        }else{
            n = builder.getNotification();
        }
        manager.notify(noticeId.incrementAndGet(),n);
    }
}
