/*
 * Acts as the process Application. It stores itself as a static instance, hands attach,
 * configuration, terminate, resource and system-service calls to TaldaLiaSDK, and counts started
 * activities so that EventHandler gets an event on each resume and another when the count falls
 * back to zero. Android calls attachBaseContext before onCreate, so the asset, SDK, monitor and
 * plugin hooks there run before getInstance can return anything. Resources and system services
 * come from TaldaLiaSDK whenever it gives a non-null value, and from the framework otherwise.
 */
package com.taldalia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.lib.cymaster.sdk.CYMasterApplication;
import com.taldalia.sdk.extension.plugin.TaldaLiaPlugins;
import com.taldalia.sdk.log.MonitorLog;
import com.taldalia.sdk.utils.AssetsUtils;

/**
 * Application base that routes process lifecycle calls to TaldaLiaSDK and plugins, and tracks
 * foreground state by counting started activities.
 */
public class TaldaLiaApplication extends CYMasterApplication
{
    /**
     * Assigned only in onCreate; until then getInstance throws instead of returning null.
     */
    private static TaldaLiaApplication instance;
    /**
     * Shared by all activities of the process: each start adds one and each stop subtracts one.
     */
    private static int activityCount = 0;
    /**
     * 实例
     */
    public static TaldaLiaApplication getInstance()
    {
        if (instance == null)
        {
            throw new NullPointerException("TaldaLiaApplication 尚未初始化");
        }
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Set before TaldaLiaSDK.onAppCreate, so code reached from there can already call
        // getInstance.
        instance = this;
        Log.d("TaldaLiaSDK", "TaldaLiaApplication instance = " + instance);

        TaldaLiaSDK.getInstance().onAppCreate(this);

        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {
            }

            @Override
            public void onActivityStarted(Activity activity)
            {
                activityCount++;
                Log.d("TaldaLiaSDK", "onActivityStarted ActivityCount=" + activityCount);
            }

            @Override
            public void onActivityResumed(Activity activity)
            {
                Log.d("TaldaLiaSDK", "onActivityResumed");
                // Fires on every resume, not only the first one after returning from the
                // background.
                EventHandler.getInstance().onEvent(activity, 991010, true, null, null);
            }

            @Override
            public void onActivityPaused(Activity activity)
            {
            }

            @Override
            public void onActivityStopped(Activity activity)
            {
                // Example: A starts (1), B starts (2), A stops (1) gives no event; B stopping
                // brings the count to 0 and triggers the background event.
                activityCount--;
                Log.d("TaldaLiaSDK", "onActivityStopped=" + activityCount);

                // last visible activity stopped: app went to background
                if (activityCount == 0)
                {
                    EventHandler.getInstance().onEvent(activity, 991009, true, null, null);
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState)
            {

            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {

            }
        });
    }
    @Override
    public void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // If one of the three setup calls throws, the remaining ones in this block are skipped and
        // the exception is only logged.
        try
        {
            Log.d("TaldaLiaSDK", "base=" + base + "------this=" + this);
            AssetsUtils.getInstance().getFromAssets(base);
            TaldaLiaSDK.getInstance().onAppAttachBaseContext(this, base);
            MonitorLog.onAppAttach(base);
        }catch (Exception e){
            Log.d("TaldaLiaSDK", "exception=" + e);
        }

        // Outside the try, so the plugins are attached even when the SDK setup above failed, but
        // an exception here propagates.
        TaldaLiaPlugins.getInstance().onAppAttach(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        try
        {
            Log.d("TaldaLiaSDK", "newConfig=" + newConfig);
            TaldaLiaSDK.getInstance().onAppConfigurationChanged(this, newConfig);
        }catch (Exception e){
            Log.d("TaldaLiaSDK", "exception=" + e);
        }
    }

    @Override
    public void onTerminate()
    {
        // TaldaLiaSDK is notified before the framework's own onTerminate runs.
        TaldaLiaSDK.getInstance().onTerminate();
        super.onTerminate();
    }    

    @Override
    public Resources getResources()
    {
        // onAppgetResources is called twice, once for the null check and once for the value
        // returned.
        return TaldaLiaSDK.getInstance().onAppgetResources() != null ? TaldaLiaSDK.getInstance().onAppgetResources() : super.getResources();
    }

    @Override
    public Object getSystemService(String name)
    {
        // onAppgetSystemService is called twice with the same name, once to test for null and once
        // to return it.
        return TaldaLiaSDK.getInstance().onAppgetSystemService(name) != null ? TaldaLiaSDK.getInstance().onAppgetSystemService(name) : super.getSystemService(name);
    }
}
