/*
 * Reads SDK settings from the sdk.properties asset, the application's manifest meta-data, the
 * installed APK file and a content provider record. loadConfig decrypts each requested property
 * through DecryptUtil into a CYMasterSDKConfigInfo. Each manifest getter fetches ApplicationInfo
 * with GET_META_DATA and returns a sentinel such as "-1" or "" when the package lookup throws.
 * getChannelId tries three sources in order: the provider's track id, then the decrypted referer
 * property, then a META-INF entry name in the APK. Static fields keep the game id, the found APK
 * entry name and the JSON asset result for the life of the process.
 */
package com.rentetix.master.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.rentetix.master.entity.CYMasterSDKConfigInfo;
import com.rentetix.master.utils.decrypt.DecryptUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtil {
    /**
     * Cache for getAppgameAppId; once it is non-empty, later calls skip the manifest lookup, and
     * the "-1" stored after a failed lookup is cached the same way.
     */
    private static String curGameId;
    /**
     * Content provider queried by getTrackId, with this package's name as the selection argument.
     */
    private static final String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";

    /**
     * Column positions in the provider's first row; getTrackId reads them only when the cursor has
     * more than four columns, so index 4 exists.
     */
    private static final int INDEX_ENTER_AG_TIME = 1;
    private static final int INDEX_START_DOWNLOAD_TIME = 2;
    private static final int INDEX_TRACKID = 4;

    /**
     * 加载sdk配置文件信息
     *
     * @param context
     * @param keys
     * @return CYMasterSDKConfigInfo
     */
    public static CYMasterSDKConfigInfo loadConfig(Context context, String[] keys) {
        Properties pro;
        CYMasterSDKConfigInfo sdkInfo;
        InputStream is = null;
        String value;

        sdkInfo = new CYMasterSDKConfigInfo();
        pro = new Properties();
        try {
            is = context.getAssets().open("sdk.properties");
            pro.load(is);
        } catch (IOException e) {
            // A missing or unreadable asset returns errorCode 1 with no keys, game name or debug
            // flag set; the finally block still closes the stream.
            sdkInfo.setErrorCode(1);
            return sdkInfo;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // errorCode 0 only means the file loaded; individual keys may still be absent.
        sdkInfo.setErrorCode(0);

        for (String key : keys) {
            // An absent key becomes "" before trimming, so DecryptUtil always gets a non-null
            // string and every requested key gets an entry.
            value = pro.getProperty(key, "").trim();
            value = DecryptUtil.decrypt(value);
            sdkInfo.put(key, value);
        }

        // game and debug are read raw, without trimming or decryption.
        value = pro.getProperty("game", "");
        sdkInfo.setGameName(value);

        value = pro.getProperty("debug", "0");
        // Any value other than "0" (compared ignoring case), e.g. "1" or "true", turns on
        // LogUtil's property logging as well as the info's debug flag.
        if (!"0".equalsIgnoreCase(value)) {
            LogUtil.setProLog(true);
            sdkInfo.setProDebug(true);
        } else {
            sdkInfo.setProDebug(false);
        }

        return sdkInfo;
    }

    /**
     * 制定游戏平台appid
     */
    public static String getAppgameAppId(Context mContext) {
        // Nothing in this class clears curGameId, so the first result lasts until the process
        // restarts.
        if (!TextUtils.isEmpty(curGameId)) {
            return curGameId;
        }

        ApplicationInfo info = null;
        try {
            info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (info == null) {
            curGameId = "-1";
            return "-1";
        }
        Log.e("tag", "获取Manifest中的gameId==" + info.metaData.getInt("CY_APPGAME_APPID"));
        // Bundle.getInt returns 0 when CY_APPGAME_APPID is absent or not an integer, so such a
        // manifest yields "0".
        return curGameId = String.valueOf(info.metaData.getInt("CY_APPGAME_APPID"));
    }

    /**
     * SWP开关
     */
    public static String getSWP(Context mContext, String name) {
        ApplicationInfo info = null;
        try {
            info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (info == null) {
            return "-1";
        }

        // For clz_perm, a value saved in shared preferences under the same key wins; "-1", the
        // default for an absent preference, means fall back to the manifest integer.
        if ("clz_perm".equals(name)) {
            String remoteClzPerm = (String) SharedPreferenceUtil.getPreference(mContext, "clz_perm", "-1");
            if (!"-1".equals(remoteClzPerm)) {
                return remoteClzPerm;
            } else {
                Log.e("tag", "获取Manifest中的CS_SWP==" + info.metaData.getInt(name));
                return String.valueOf(info.metaData.getInt(name));
            }
        } else {
            // Other switch names read the manifest integer directly; a missing key reads as 0 and
            // returns "0".
            Log.e("tag", "获取Manifest中的CS_SWP==" + info.metaData.getInt(name));
            return String.valueOf(info.metaData.getInt(name));
        }
    }

    public static String getSubChannel(Context mContext) {
        ApplicationInfo info = null;
        try {
            info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Returns "" when the lookup fails, but a manifest without CS_SubChannel gives null from
        // getString.
        if (info == null) {
            return "";
        }
        Log.e("tag", "获取Manifest中的SubChannel==" + info.metaData.getString("CS_SubChannel"));
        return info.metaData.getString("CS_SubChannel");
    }

    /**
     * 是否联运渠道：Manifest中IS_COMBINE为1时返回false
     */
    public static boolean isCombine(Context mContext) {
        ApplicationInfo info = null;
        try {
            info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // A failed lookup counts as combined (true); only IS_COMBINE equal to 1 yields false, so a
        // missing key, read as 0, also gives true.
        if (info == null) {
            return true;
        }
        Log.e("tag", "获取Manifest中的IS_COMBINE==" + info.metaData.getInt("IS_COMBINE"));
        return 1 == info.metaData.getInt("IS_COMBINE") ? false : true;
    }


    /**
     * 制定游戏平台appsecret
     */
    public static String getAppgameAppSecret(Context mContext) {
        ApplicationInfo info = null;
        try {
            info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Returns "-1" when the lookup fails and null when APPGAME_SECRET is absent.
        if (info == null) {
            return "-1";
        }

        return info.metaData.getString("APPGAME_SECRET");
    }

    /**
     * 获取cpsId，获取Cps推广渠道id
     */
    public static String getAppgameCpsId(Context context) {
        Object channelNumber = null;
        String channelNumberString = "";
        try {
            ApplicationInfo pinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // CPS_ID is read with the untyped get, so an integer or a string value both pass
            // through toString; an integer 1001 becomes "1001". A missing key returns "", and so
            // does a failed lookup.
            if (pinfo.metaData.get("CPS_ID") == null) {
                return "";
            }
            channelNumber = pinfo.metaData.get("CPS_ID");
            channelNumberString = channelNumber.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelNumberString;
    }

    public static String getVersionName(Context mContext) {
        // Both version getters dereference getPackageInfo's result, which is null if the package
        // lookup throws.
        return getPackageInfo(mContext).versionName;
    }

    public static int getVersionCode(Context mContext) {
        return getPackageInfo(mContext).versionCode;
    }

    private static PackageInfo getPackageInfo(Context mContext) {
        PackageInfo pi = null;

        try {
            PackageManager pm = mContext.getPackageManager();
            pi = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }

    public static String getChannel(Context mContext) {
        ApplicationInfo info = null;
        try {
            info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (info == null) {
            return "-1";
        }

        // Returns "-1" when the lookup fails and null when CHANNEL is absent.
        return info.metaData.getString("CHANNEL");
    }

    /**
     * ret keeps the first APK entry found under META-INF/mtchannel across calls; channel keeps the
     * suffix parsed from it.
     */
    private static String ret;
    private static String channel;

    /**
     * The first non-null source wins, so a track id from the provider hides both the referer
     * property and the APK marker entry.
     */
    public static String getChannelId(Context context) {
        String trackId = getTrackId(context);
        if (trackId != null) {
            return trackId;
        }

        String referer = getReferer(context);
        if (referer != null) {
            return referer;
        }

        // 获取apk包的信息
        ApplicationInfo appinfo = context.getApplicationInfo();
        // 获取当前apk包的文件路径
        String sourceDir = appinfo.sourceDir;
        // sourceDir is the installed APK path, which is opened as a zip archive to scan its entry
        // names.
        Log.e("tag", "sourceDir:" + sourceDir);
        ZipFile zipfile = null;
        try {
            // 创建zip文件
            zipfile = new ZipFile(sourceDir);
            // 遍历zip文件节点
            for (Enumeration<?> entries = zipfile.entries(); entries.hasMoreElements(); ) {
                // Zip节点
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // 判断包前缀
                if (entryName.startsWith("META-INF/mtchannel")) {
                    // 返回当前zipEntry的名称
                    ret = entryName;
                    // Only the first matching entry is kept; the scan stops there.
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Because ret is static, an entry found by an earlier call is parsed again even if this
        // scan threw.
        if (ret != null) {
            // 从当前zipEntry的名称中拆分出渠道信息
            String[] strs = ret.split("_");
            if (strs != null && strs.length >= 2) {
                channel = ret.substring(strs[0].length() + 1);
                Log.e("tag", "广告渠道：" + channel);
                return ret.substring(strs[0].length() + 1);
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Reloads sdk.properties on its own rather than using loadConfig's result. It returns null
     * when the asset cannot be read or the decrypted referer is empty, which sends getChannelId on
     * to the APK scan.
     */
    private static String getReferer(Context context) {
        Properties pro;
        InputStream is = null;
        String value;

        pro = new Properties();
        try {
            is = context.getAssets().open("sdk.properties");
            pro.load(is);
        } catch (IOException e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        value = pro.getProperty("referer", "").trim();
        value = DecryptUtil.decrypt(value);

        if (TextUtils.isEmpty(value)) {
            return null;
        }

        return value;
    }

    /**
     * Reads the track id string from column 4 of the provider's first row, parses it as a JSON
     * object and returns its channel field, or null at any failure.
     */
    private static String getTrackId(Context context) {
        final String pkgName = context.getPackageName();

        String trackId = null;
        Cursor cursor = null;
        Uri uri = Uri.parse(PROVIDER_URI);
        ContentResolver contentResolver = context.getContentResolver();
        String[] params = new String[]{pkgName};
        try {
            cursor = contentResolver.query(uri, null, null, params, null);
            if (cursor != null) {
                // The result of moveToFirst is not checked; on an empty cursor getString throws,
                // the catch logs it and trackId stays null.
                cursor.moveToFirst();
                Log.i("chuangyue libMaster", "packageName=" + pkgName);
                // Fewer than five columns means the provider has no track id field; trackId stays
                // null.
                if (cursor.getColumnCount() > 4) {
                    Log.i("chuangyue libMaster", "enter appgallery time=" + cursor.getString(INDEX_ENTER_AG_TIME));
                    Log.i("chuangyue libMaster", "donwload time=" + cursor.getString(INDEX_START_DOWNLOAD_TIME));
                    Log.i("chuangyue libMaster", "track id=" + cursor.getString(INDEX_TRACKID));
                    trackId = cursor.getString(INDEX_TRACKID);
                } else {
                    Log.e("chuangyue libMaster", "appgallery not support");
                }
            }
        } catch (Exception e) {
            Log.e("chuangyue libMaster", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (!TextUtils.isEmpty(trackId)) {
            try {
                JSONObject attributionMap = new JSONObject(trackId);
                Log.i("chuangyue libMaster", "json channel id=" + attributionMap.getString("channel"));
                // get("callback") and get("taskid") throw when those fields are absent, so the
                // method then returns null even when channel is present.
                Log.i("chuangyue libMaster", "json callback=" + attributionMap.get("callback"));
                Log.i("chuangyue libMaster", "json taskid=" + attributionMap.get("taskid"));
                return attributionMap.getString("channel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Cached result of loadBiliInfo: -2 not yet loaded, 1 when is_ad is true, 0 when it is false
     * or absent, -1 when the asset is missing or not valid JSON. A failure is cached as well, so
     * the asset is read at most once per process.
     */
    private static int biligame_package_info = -2;

    public static int loadBiliInfo(Context context) {
        if (biligame_package_info != -2) return biligame_package_info;
        InputStream is = null;
        try {
            is = context.getAssets().open("biligame_package_info.json");
            // The size from available() is taken as the whole asset, and a single read fills the
            // buffer before decoding it as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            String json = new String(buffer, "UTF-8");
            JSONObject jsonObject = new JSONObject(json);
            biligame_package_info = jsonObject.optBoolean("is_ad", false) ? 1 : 0;
        } catch (Exception e) {
            biligame_package_info = -1;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return biligame_package_info;
    }

}
