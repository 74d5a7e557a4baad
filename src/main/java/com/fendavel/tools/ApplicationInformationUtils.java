package com.fendavel.tools;

import com.cs.csgamesdk.util.CommonUtil;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.util.OaIdUtils;
import com.fendavel.tools.deviceStr.IDevStrListener;
import com.fendavel.tools.utils.FIleUtils;
import com.fendavel.tools.utils.net.AsynchronousOperationUtils;
import com.fendavel.tools.utils.util.DevStrServerApi;
import com.fendavel.tools.utils.util.DeviceUtil;
import com.taldalia.game.util.NetAssistUtil;
import com.taldalia.sdk.EventHandler;
import com.taldalia.sdk.IEventListener;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Device and app information for the SDK, gated by the privacy agreement: until the user agrees
 * (event 991004), ignorePrivacy() is called or the server device string is requested, the device
 * identifiers (android id, IMEI, MAC, OAID) answer "". Also fetches the server device string.
 */
public class ApplicationInformationUtils {
    private static final String TAG = "AppInfoUtils";
    private static final String CHANNEL_CONFIG = "taldalia_channel_config.properties";
    /** Request path of the device-string server below the configured host. */
    private static final String PATH_GET_DEVICE_ID = "/device/getDeviceId";

    /** Web id ("wid") and channel expand text sent with the device-string request. */
    public static String webId = "";
    public static String expand = "";

    private static volatile ApplicationInformationUtils instance;
    private volatile boolean privacyAgreed = false;
    private Context appContext;

    private ApplicationInformationUtils() {
    }

    public static ApplicationInformationUtils getInstance() {
        if (instance == null) {
            synchronized (ApplicationInformationUtils.class) {
                if (instance == null) {
                    instance = new ApplicationInformationUtils();
                }
            }
        }
        return instance;
    }

    /** Keeps the application context and waits for the privacy-agreed event (991004). */
    public void onAppAttach(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        EventHandler.getInstance().addListener(new IEventListener() {
            @Override
            public void onEvent(Context ctx, int eventId, boolean result, String args, Object extMap) {
                if (eventId == 991004 && result) {
                    privacyAgreed = true;
                }
            }
        }, TAG);
    }

    /** Privacy handled elsewhere (PRIVACY_TYPE 1): device information may be read at once. */
    public void ignorePrivacy() {
        privacyAgreed = true;
    }

    /** True while device information must not be read (privacy not yet agreed). */
    public boolean checkBlock() {
        return !privacyAgreed;
    }

    /**
     * Requests the device string from the server (called once the privacy agreement is
     * accepted). The server host is the setting "devStrHost" (and "devStrHostTest" for the test
     * endpoint) in sdk.properties or manifest meta-data; without it the address in
     * DevStrServerApi is used as it stands.
     */
    public void initServerDevStr(Context context, IDevStrListener listener) {
        privacyAgreed = true;
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
        String host = CommonUtil.getValueFromProAndManif(context, "devStrHost", "");
        if (!TextUtils.isEmpty(host)) {
            DevStrServerApi.ACTION_GET_DEVICEID_FORMAL = trimSlash(host) + PATH_GET_DEVICE_ID;
        }
        String testHost = CommonUtil.getValueFromProAndManif(context, "devStrHostTest", "");
        if (!TextUtils.isEmpty(testHost)) {
            DevStrServerApi.ACTION_GET_DEVICEID_DEVELOP = trimSlash(testHost) + PATH_GET_DEVICE_ID;
        }
        AsynchronousOperationUtils.getDevStr(context, listener, new HashMap<String, Object>());
    }

    public String getOaid() {
        if (checkBlock()) {
            return "";
        }
        String oaid = OaIdUtils.getOAID();
        return oaid == null ? "" : oaid;
    }

    public String getAndroidId(Context context) {
        if (checkBlock() || context == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public String getImei(Context context) {
        if (checkBlock() || context == null) {
            return "";
        }
        return DeviceUtil.getIMEI(context, 0);
    }

    public String getMac(Context context) {
        if (checkBlock() || context == null) {
            return "";
        }
        return DeviceUtil.getMac(context);
    }

    /** The device string stored after the last successful server request, "" before that. */
    public String getDevStr(Context context) {
        if (context == null) {
            return "";
        }
        Object value = com.taldalia.sdk.utils.SharedPreferencesUtils.getParam(context, "dev_str", "");
        return value == null ? "" : value.toString();
    }

    public String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /** The app's label. */
    public String getApkName(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            return "";
        }
    }

    /** Channel SDK version (CHANNEL_SDK_VERSION_NAME of the channel config). */
    public String getSdkVer(Context context) {
        String ver = FIleUtils.getConfig(context, CHANNEL_CONFIG, "CHANNEL_SDK_VERSION_NAME");
        return ver == null ? "" : ver;
    }

    public String getApkVer(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public String getOsVer() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /** Network type code of NetAssistUtil (0 none, 1 wifi, 2-5 2G-5G, 6 other). */
    public String getNetwork(Context context) {
        if (context == null) {
            return "";
        }
        return String.valueOf(NetAssistUtil.getNetworkType(context));
    }

    /** The fusion-SDK (TALDALIA_*) entries of the channel config, as JSON. */
    public String getRHParams(Context context) {
        return channelConfigJson(context, false);
    }

    /** The ad-channel entries (keys containing "AD") of the channel config, as JSON. */
    public String getChannelADParams(Context context) {
        return channelConfigJson(context, true);
    }

    public String getDeviceName(Context context) {
        return DeviceUtil.getDeviceBrand() + " " + DeviceUtil.getSystemModel();
    }

    /**
     * Extra parameters of a custom channel as JSON (os_type, idfa, caid), from the channel config
     * key TALDALIA_EXT; "" when absent.
     */
    public String getExt() {
        String ext = FIleUtils.getConfig(appContext, CHANNEL_CONFIG, "TALDALIA_EXT");
        return ext == null ? "" : ext;
    }

    private String channelConfigJson(Context context, boolean adOnly) {
        JSONObject json = new JSONObject();
        if (context == null) {
            return json.toString();
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(CHANNEL_CONFIG);
            Properties pro = new Properties();
            pro.load(new InputStreamReader(is, StandardCharsets.UTF_8));
            for (String key : pro.stringPropertyNames()) {
                boolean isAd = key.toUpperCase().contains("AD_") || key.toUpperCase().endsWith("_AD");
                if (adOnly ? isAd : key.startsWith("TALDALIA_")) {
                    json.put(key, pro.getProperty(key));
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "read channel config failed: " + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
        return json.toString();
    }

    private static String trimSlash(String host) {
        String h = host.trim();
        while (h.endsWith("/")) {
            h = h.substring(0, h.length() - 1);
        }
        return h;
    }

}
