/*
 * Sets up the SDK when the app process starts. It publishes the Application in a static field,
 * then initializes OAID, MMKV storage and the WebView preload. It then starts media attribution,
 * statistics and the report center. All three are keyed on a channel read once from CSGameSDK.
 */
package com.cs.csgamesdk.application;

import android.app.Application;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.util.CSMediaUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.MMKVUtil;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.WebViewPreloadManager;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;

public class CSApplication extends Application {
    /**
     * Static handle to the running Application; it stays null until onCreate assigns it.
     */
    public static CSApplication application;
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the helper calls so that the "cur_env" lookup below can use this static
        // reference.
        application = this;
        OaIdUtils.initOaid(this);
        MMKVUtil.init(this);
        // The channel is read once and reused as the media init value, the statistics referer and
        // the report center argument.
        String curReferer = CSGameSDK.defaultSDK().getChannel(this);
        WebViewPreloadManager.preInitWebView(this);
        HashMap<String, Object> initMap = new HashMap<>();
        initMap.put("channel", curReferer);
        // Each key is read through CommonUtil with "" as the fallback, so a missing entry still
        // puts the key into the map, with an empty value.
        initMap.put("baidu_appid", CommonUtil.getValueFromProAndManif(this,"baidu_appid",""));
        initMap.put("baidu_secret_key", CommonUtil.getValueFromProAndManif(this,"baidu_secret_key",""));
        initMap.put("gismAppID", CommonUtil.getValueFromProAndManif(this,"gismAppID",""));
        initMap.put("gismAppName", CommonUtil.getValueFromProAndManif(this,"gismAppName",""));
        CSMediaUtil.getInstance().initApplication(this, initMap);
        StatisticsManager.getInstance().setReferer(this, curReferer);
        // The stored env defaults to 0; only a stored value of 1 makes the boolean passed to start
        // below true.
        int curEnv = (int) SharedPreferenceUtil.getPreference(application, "cur_env", 0);
        ReportCenterManager.getInstance().initloadlib(this);
        ReportCenterManager.getInstance().start(this, CommonUtil.getGameId(this), "chuangyue", "29", "1.1.2", curReferer, curEnv == 1, null, false);

    }
}
