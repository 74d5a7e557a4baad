/*
 * Supplies app-package and channel identity values to the logging code. Channel fields are read
 * lazily from a properties asset loaded by DataMangaer into the shared channelConfigs map. Each
 * getter reloads that map when its own cached field is empty or the map is empty, and the reload
 * replaces the map every other getter reads. The no-argument getters use ContextManager's context,
 * so it must be set first. Installed third-party app details are scanned once and cached until the
 * cached list is empty.
 */
package com.sy.log.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.sy.log.SyMonitorCollectionManager;
import com.sy.log.bean.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 应用包信息管理类
 */
public class PackagerManager {

    private static volatile PackagerManager instance;
    private String effectId = "";
    private String gameDeveloperAppId = "";
    private String channelDealer = "";
    private String channelDealerId = "";
    private String appId = "";
    private String channelId = "";
    private String subChannelId = "";
    //应用包信息
    private List<AppInfo> appInfos = new ArrayList<AppInfo>();
    private String packageInfos = "";
    /**
     * Shared by all channel getters; any getter's reload overwrites it for the rest.
     */
    private Map<String, String> channelConfigs = new HashMap<>();
    private String sdkVer = "";

    private PackagerManager() {

    }

    public static PackagerManager getInstance() {
        if (null == instance) {
            synchronized (PackagerManager.class) {
                if (null == instance) {
                    instance = new PackagerManager();
                }
            }
        }
        return instance;
    }

    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    public String getEffectId() {
        return effectId;
    }

    /**
     * 获取渠道信息
     */
    public String getChannelDealer() {

        // Reload happens while the cached value is empty, so a key absent from the asset (get
        // returns null) causes a reload on every call and returns null.
        if (TextUtils.isEmpty(channelDealer) || channelConfigs.size() == 0) {
            channelConfigs = DataMangaer.getInstance().getAssetPropConfig(ContextManager.getInstance().getContext(), "taldalia_channel_config.properties");
            // When the asset yields nothing, the current cached value, usually "", is returned
            // without touching the field.
            if (null == channelConfigs || channelConfigs.size() == 0) {
                return channelDealer;
            }

            channelDealer = channelConfigs.get("TALDALIA_CHANNEL_DEALER");
        }
        return channelDealer;
    }

    /**
     * 获取渠道信息
     */
    public String getChannelDealerId() {

        if (TextUtils.isEmpty(channelDealerId) || channelConfigs.size() == 0) {
            channelConfigs = DataMangaer.getInstance().getAssetPropConfig(ContextManager.getInstance().getContext(), "taldalia_channel_config.properties");
            if (null == channelConfigs || channelConfigs.size() == 0) {
                return channelDealerId;
            }
            channelDealerId = channelConfigs.get("TALDALIA_CHANNEL_DEALER_ID");
        }
        return channelDealerId;
    }

    /**
     * 获取渠道信息
     */
    public String getAppId() {

        if (TextUtils.isEmpty(appId) || channelConfigs.size() == 0) {
            channelConfigs = DataMangaer.getInstance().getAssetPropConfig(ContextManager.getInstance().getContext(), "taldalia_channel_config.properties");
            if (null == channelConfigs || channelConfigs.size() == 0) {
                return appId;
            }
            appId = channelConfigs.get("TALDALIA_APPID");
        }
        return appId;
    }

    /**
     * 获取渠道信息
     */
    public String getChannelId() {

        if (TextUtils.isEmpty(channelId) || channelConfigs.size() == 0) {
            channelConfigs = DataMangaer.getInstance().getAssetPropConfig(ContextManager.getInstance().getContext(), "taldalia_channel_config.properties");
            if (null == channelConfigs || channelConfigs.size() == 0) {
                return channelId;
            }
            channelId = channelConfigs.get("TALDALIA_CHANNEL");
        }
        return channelId;
    }

    /**
     * 获取渠道信息
     */
    public String getSubChannelId() {

        if (TextUtils.isEmpty(subChannelId) || channelConfigs.size() == 0) {
            channelConfigs = DataMangaer.getInstance().getAssetPropConfig(ContextManager.getInstance().getContext(), "taldalia_channel_config.properties");
            if (null == channelConfigs || channelConfigs.size() == 0) {
                return subChannelId;
            }
            subChannelId = channelConfigs.get("TALDALIA_SUB_CHANNEL");
        }
        return subChannelId;
    }

    /**
     * 获取应用名称
     */
    public String getAppName() {
        String appName = "";
        try {
            PackageManager packManager = ContextManager.getInstance().getContext().getPackageManager();
            ApplicationInfo appInfo = ContextManager.getInstance().getContext().getApplicationInfo();
            // Any failure, including a label that is not a String, is caught and leaves "".
            appName = (String) packManager.getApplicationLabel(appInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 获取应用包名
     */
    public String getPackageName(Context context) {
        String packageName = "";
        try {
            if (null != context) {
                packageName = context.getPackageName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 获取应用的VersionName
     */
    public String getVersionName(Context context) {
        String versionName = "";
        try {
            // Flags 0 asks only for basic package info, which is enough for versionName.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * 获取应用的VersionCode
     */
    public long getVersionCode(Context context) {

        long versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code is used, which also carries the major-version
            // bits; older releases read the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取应用第三方应用包信息
     */
    public List<AppInfo> getAppInfos() {

        // The scan runs only while the cache is empty. With no third-party apps installed the list
        // stays empty, so every call rescans.
        if (appInfos == null || appInfos.size() == 0) {
            try {
                appInfos = new ArrayList<>();
                PackageManager pm = ContextManager.getInstance().getContext().getPackageManager();
                List<PackageInfo> packages = pm.getInstalledPackages(0);
                // Stores the text form of every installed package, system apps included, before
                // filtering; getPackageInfos returns this.
                packageInfos = packages.toString();
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo packageInfo = packages.get(i);
                    // Keeps packages without FLAG_SYSTEM, i.e. apps not part of the system image.
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        //第三方应用
                        ApplicationInfo item = packageInfo.applicationInfo;
                        AppInfo app = new AppInfo();
                        app.setLabel(item.loadLabel(pm).toString());
                        app.setPackage_name(item.packageName);
                        app.setFirstInstallTime(packageInfo.firstInstallTime);
                        app.setLastUpdateTime(packageInfo.lastUpdateTime);
                        appInfos.add(app);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return appInfos;
    }

    public String getPackageInfos() {

        // Triggers the scan only if the text is still empty. Calling this fills the app list as a
        // side effect.
        if (TextUtils.isEmpty(packageInfos)) {
            getAppInfos();
        }
        return packageInfos;
    }

    public String getGameDeveloperAppId(Context context) {
        // Same lazy reload as the other channel getters, but using the given context rather than
        // ContextManager's.
        if (TextUtils.isEmpty(gameDeveloperAppId) || channelConfigs.size() == 0) {
            channelConfigs = DataMangaer.getInstance().getAssetPropConfig(context, "taldalia_channel_config.properties");
            if (null == channelConfigs || channelConfigs.size() == 0) {
                return gameDeveloperAppId;
            }
            gameDeveloperAppId = channelConfigs.get("EFFECT_PROJECT_ID");
            Log.i(SyMonitorCollectionManager.TAG, "gameDeveloperAppId is " + gameDeveloperAppId);
        }
        return gameDeveloperAppId;
    }

    public String getSdkVer(Context context) {
        // Follows the same rule: reloads the shared map while the cached value or the map is
        // empty, and logs what it found.
        if (TextUtils.isEmpty(sdkVer) || channelConfigs.size() == 0) {
            channelConfigs = DataMangaer.getInstance().getAssetPropConfig(context, "taldalia_channel_config.properties");
            if (null == channelConfigs || channelConfigs.size() == 0) {
                return sdkVer;
            }
            sdkVer = channelConfigs.get("CHANNEL_SDK_VERSION_NAME");
            Log.i(SyMonitorCollectionManager.TAG, "getSdkVer is " + sdkVer);
        }
        return sdkVer;
    }


}
