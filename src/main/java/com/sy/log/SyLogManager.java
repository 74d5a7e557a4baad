package com.sy.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sy.log.common.EnvironmentNum;
import com.sy.log.common.LogLevel;
import com.sy.log.common.SceneLevel;
import com.sy.log.manager.AccountManager;
import com.sy.log.manager.ContextManager;
import com.sy.log.manager.InitManager;
import com.sy.log.manager.PackagerManager;
import com.sy.log.manager.ReportManager;
import com.sy.log.manager.ScenarioManager;
import com.sy.log.net.HttpWebApi;
import com.sy.log.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SyLogManager {
    private String TAG = "SyLog";
    /**
     * volatile makes the double-checked locking in getInstance safe, so no thread can see a partly
     * built instance.
     */
    private volatile static SyLogManager instance;
    /**
     * Stays null until the first setExpandParamsMsg call creates it.
     */
    private Map<String, String> expandParamsMsgMap = null;

    private SyLogManager() {
    }

    public static SyLogManager getInstance() {
        if (instance == null) {
            synchronized (SyLogManager.class) {
                if (instance == null) {
                    instance = new SyLogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns silently on a null context or an empty effect id, and catches every exception, so
     * the caller gets no failure signal.
     */
    public void init(Context mContext, EnvironmentNum mServerType){
        try {
            if (mContext == null){
                Log.e(TAG,"SyLogManager init failed context is null");
                return;
            }

            // The context is stored first because reportLog later reads it back from
            // ContextManager for its network check.
            ContextManager.getInstance().setContext(mContext);

            HttpWebApi.initWebConfiguration(mServerType);

            // The effect id is the channel config's EFFECT_PROJECT_ID.
            PackagerManager.getInstance().setEffectId(PackagerManager.getInstance().getGameDeveloperAppId(mContext));
            String effectId = PackagerManager.getInstance().getEffectId();
            // On an empty id InitManager.startInit is skipped, but the context and HTTP
            // configuration set above stay in place.
            if(TextUtils.isEmpty(effectId)){
                Log.d(TAG, "SyLogManager init failed effectId is null");
                return;
            }

            //数据初始化
            InitManager.getInstance().startInit(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "SyLogManager init error " + e.getMessage());
        }
    }

    public void reportLog(SceneLevel sceneLevel, LogLevel logLevel, String api, String apiParam, String code, String errMsg, String errStr) {
        try {
            // Reports made before initialization is confirmed are dropped and never queued.
            if (!ReportManager.getInstance().checkInitialization()) {
                Log.d(TAG, "reportLog: not init......");
                return;
            }
            // A null logLevel skips both level-based checks, so such reports go straight to
            // filtering.
            if(logLevel != null){
                if(logLevel.getValue().equals(LogLevel.HTTP_RESPONESE_NORMAL.getValue())){
                    if(ScenarioManager.isNormalAndGif(api)){
                        Log.d(TAG, "reportLog: response code 200，and is .gif url......");
                        return;
                    }
                }
            }

            boolean isNetworkAvailable = NetWorkUtils.getInstance().isNetworkAvailable(ContextManager.getInstance().getContext());
            Log.d(TAG, "reportLog isNetworkAvailable: " + isNetworkAvailable);
            if(logLevel != null){
                // EXCEPTION-level reports are discarded while offline; other levels continue
                // regardless of network state.
                if(logLevel.getValue().equals(LogLevel.EXCEPTION.getValue())){
                    //异常，无网络状态
                    if(!isNetworkAvailable ){
                        return;
                    }
                }
            }
            /*
            其它存在多个渠道参数追加处理
             */
            if( expandParamsMsgMap != null && expandParamsMsgMap.size()>0){
                // Concatenating with "" always gives a non-null key; a null result from
                // normalizeUrl becomes the string "null".
                String url = "" + ScenarioManager.normalizeUrl(api);
                String expandParams = expandParamsMsgMap.get(url);
                if (!TextUtils.isEmpty(expandParams)) {
                    apiParam += "\n\n=========================================其它渠道参数========================================================\n" + expandParams + "\n";
                }
            }
            /*
            解析json,获取code 和state
             */
            JSONObject childJson = new JSONObject(errMsg);
            // optInt gives 0 when the key is missing or not numeric, so a missing code or state
            // counts as 0 and is never forwarded.
            int api_code = childJson.optInt("code");
            int api_state = childJson.optInt("state");

            String api_json = errMsg;

            try {
                // Tests for a literal backslash followed by 'u', the textual escape form.
                if (errMsg.contains("\\u")) {
                    StringBuilder unicodeStrBuilder = new StringBuilder(errMsg.length());
                    int i = 0;
                    while (i < errMsg.length()) {
                        char ch = errMsg.charAt(i);
                        if (ch == '\\' && i + 1 < errMsg.length() && errMsg.charAt(i + 1) == 'u') {
                            // This is a Unicode escape sequence
                            String unicode = errMsg.substring(i + 2, i + 6);
                            char unicodeChar = (char) Integer.parseInt(unicode, 16);
                            unicodeStrBuilder.append(unicodeChar);
                            i += 6;
                        } else {
                            unicodeStrBuilder.append(ch);
                            i++;
                        }
                    }
                    api_json = unicodeStrBuilder.toString();
                }
            } catch (Exception e) {
               e.printStackTrace();
            }
            // From here on, errMsg holds the decoded text, so the outer catch also forwards the
            // decoded form.
            errMsg = api_json;

            /*
            code 白名单判断
             */
            String api_code_report = !TextUtils.isEmpty(code) ? code : ""+api_code;
            // Codes 0 and 1 are never forwarded. Example: {"code":500,"state":0} with 500
            // whitelisted gives one forward with code "500". If state were also a whitelisted
            // value, the same payload would be forwarded a second time.
            if (api_code != 0 && api_code !=1) {
                if(ScenarioManager.isContainCode(api_code)) {
                    ReportManager.getInstance().reportLog(sceneLevel, logLevel, api, apiParam, api_code_report, api_json, errStr);
                }
            }

            /*
            state 白名单判断
             */
            String api_state_report = !TextUtils.isEmpty(code) ? code : ""+api_state;
            if (api_state != 0 && api_state !=1) {
                if(ScenarioManager.isContainCode(api_state)){
                    ReportManager.getInstance().reportLog(sceneLevel, logLevel, api, apiParam, api_state_report, api_json, errStr);
                }
            }

        }  catch (Exception e) {
                Log.d(TAG, "reportLog: excecption " + e);
                e.printStackTrace();
            // Fallback path: the report is forwarded without the init, gif, network or whitelist
            // checks.
            ReportManager.getInstance().reportLog(sceneLevel, logLevel, api, apiParam, code, errMsg, errStr);
        }

        // Runs after both the normal and the exception path, so registered extras apply to exactly
        // one report per URL.
        clearExpandParamsMsg(api);
    }

    public void setAccountId(String accountId) {
        AccountManager.getInstance().setAccountId(accountId);
    }

    //provide interface for channels to attach extra parameters to an api url
    public void setExpandParamsMsg( String apiUrl,String expandParams) {
        try {
            // The map is created lazily; a later call for the same normalized URL replaces the
            // earlier extras.
            String url = ScenarioManager.normalizeUrl(apiUrl);
            if (expandParamsMsgMap != null) {
                expandParamsMsgMap.put(url, expandParams);
            } else {
                expandParamsMsgMap = new HashMap<>();
                expandParamsMsgMap.put(url, expandParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearExpandParamsMsg(String apiUrl) {
        try {
            String url = ScenarioManager.normalizeUrl(apiUrl);
            // If the map was never created, this throws NullPointerException, which the catch
            // below absorbs.
            expandParamsMsgMap.remove(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //  TAG
    public String getTAG(){
        return TAG;
    }
}
