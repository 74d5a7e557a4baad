/*
 * Keeps one lazily created, shared registry of open activities, and remembers the most recently
 * added one as the current float-view activity. Activities register themselves when created and
 * unregister when destroyed. The close methods finish registered activities, either the first one
 * of an exact class or all of them, and they clear the current reference.
 */
package com.cs.csgamesdk.widget.floatview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class CSActivityManager {
    private static CSActivityManager instance;//单例引用

    private static final String TAG = CSActivityManager.class.getSimpleName();
    private List<Activity> activities = new ArrayList<Activity>();
    private Activity fv_activity = null;

    private CSActivityManager(){
    };

    public Activity getCurrentFVActivity(){
        return fv_activity;
    }
    /**
     * 获取单例引用
     * */
    public static synchronized CSActivityManager getInstance(){
        if(instance == null){
            instance = new CSActivityManager();
        }
        return instance;
    }
    /**
     * 添加Activity
     * @param activity activity
     */
    public void addActivity(Activity activity){
        // The newest activity becomes the current one, even while earlier ones are still
        // registered.
        fv_activity = activity;
        activities.add(activity);
    }
    /**
     * 移除Activity
     * @param activity activity
     */
    public void removeActivity(Activity activity){
        activities.remove(activity);
        // The current reference is cleared only when it is this exact instance, so removing an
        // older activity leaves the current one in place.
        if (fv_activity == activity) fv_activity = null;
    }
    /**
     * 关闭指定Activity
     */
    public void closeActivity(Class<?> cls){
        for(Activity activity : activities){
            // The match is on the exact runtime class, so subclasses do not match, and only the
            // first match is finished. The finished activity stays listed until its own
            // removeActivity call.
            if(activity.getClass().equals(cls)){
                fv_activity = null;
                activity.finish();
                break;
            }
        }
    }
    /**
     * 关闭所有Activity
     */
    public void closeAllActivities(){
        for(Activity activity : activities){
            fv_activity = null;
            activity.finish();
        }
        // The list is emptied at once, so the finished activities find nothing left to remove when
        // they later call removeActivity.
        activities.clear();
    }
}
