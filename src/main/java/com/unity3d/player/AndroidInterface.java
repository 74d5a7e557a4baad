/*
 * Connects Unity scripts to the TaldaLia platform SDK from inside the game's own activity. Unity
 * calls ASYNRequest or SYNRequest with an API name and a JSON string, and each is routed to a
 * private method that forwards the request to TaldaLiaPlatform. Results come back later through
 * taldaLiaInitListener and are wrapped by SendMessageToUnity into one JSON envelope sent to a
 * Unity object. Static state is shared across all calls: onCreate must run before any SDK request
 * so mActivity is set, and GameStart must arrive before callbacks so they reach the right Unity
 * object. The lifecycle overrides pass each activity event on to TaldaLiaSDK.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.taldalia.sdk.PayParams;
import com.taldalia.sdk.ProductQueryResult;
import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.platform.TaldaLiaExitListener;
import com.taldalia.sdk.platform.TaldaLiaInitListener;
import com.taldalia.sdk.platform.TaldaLiaPlatform;
import com.taldalia.sdk.verify.UToken;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the Unity player activity so the SDK works with the game's activity and receives its
 * lifecycle events.
 */
public class AndroidInterface extends UnityPlayerActivity {

    /**
     * Filled only by getInstance; the handlers reach the running activity through the static
     * fields below, not through this object.
     */
    private static AndroidInterface instance;

    /**
     * Set in onCreate and passed to every SDK call, so any request that arrives before onCreate
     * would use null.
     */
    private static Activity mActivity;
    private static Context mContext;
    /**
     * Name of the Unity object that receives UnityCallback; null until GameStart arrives.
     */
    private static String gameObjectName;

    /**
     * 获取AndroidInterface实例化对象
     *
     * @return AndroidInterface
     */
    public static AndroidInterface getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new AndroidInterface();
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Unity", "AndroidInterface onCreate()");

        mActivity = this;
        mContext = this;
    }

    /**
     * Unity异步调用SDK的方法
     */
    public void ASYNRequest(String api_name, String json_param) {
        // Unknown names fall to default and are ignored; json_param is read only by GameStart,
        // SDKPay, SDKSubmitData and SDKCallFunction.
        switch (api_name) {
            case "GameStart":
                GameStart(json_param);
                break;
            case "SDKInit":
                SDKInit();
                break;
            case "SDKLogin":
                SDKLogin();
                break;
            case "SDKSwitchAccount":
                SDKSwitchAccount();
                break;
            case "SDKPay":
                SDKPay(json_param);
                break;
            case "SDKExit":
                SDKExit();
                break;
            case "SDKSubmitData":
                SDKSubmitData(json_param);
                break;
            case "SDKCallFunction":
                SDKCallFunction(json_param);
                break;
            default:
                break;
        }
    }

    /**
     * Unity同步调用SDK的方法
     */
    public String SYNRequest(String api_name, String json_param) {
        // Returns the SDK value directly to the Unity caller; any unknown name yields an empty
        // string, and json_param is never read.
        switch (api_name) {
            case "SDKGetChannelId":
                return SDKGetChannelId();
            case "SDKGetSubChannelId":
                return SDKGetSubChannelId();
            default:
                return "";
        }
    }


    /**
     * Unity调用SDK
     */
    private void GameStart(String game_object_name) {
        Log.d("Unity", "AndroidInterface GameStart() game_object_name:" + game_object_name);
        // Stored statically so every later SendMessageToUnity targets this object; here the
        // parameter is a plain object name, not JSON.
        gameObjectName = game_object_name;
    }

    /**
     * SDK初始化
     */
    private void SDKInit() {
        Log.d("Unity", "AndroidInterface SDKInit() ");
        Log.d("Unity", "AndroidInterface SDKInit() mActivity.this = " + mActivity);
        Log.d("Unity", "AndroidInterface SDKInit() Application = " + mActivity.getApplication());
        // The result arrives later in taldaLiaInitListener.onInitResult, which reports OnSDKInit
        // to Unity.
        TaldaLiaPlatform.getInstance().init(mActivity, taldaLiaInitListener);
    }

    /**
     * SDK登录
     */
    private void SDKLogin() {
        Log.d("Unity", "AndroidInterface SDKLogin() mainActivity:" + mActivity);
        // Posted so the SDK's login UI runs on the Android UI thread whatever thread the request
        // came in on; the outcome returns through onLoginResult.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaldaLiaPlatform.getInstance().login(mActivity);
            }
        });
    }

    /**
     * SDK切换账号
     */
    private void SDKSwitchAccount() {

        // Unity is told of the switch with code 0 before the new login starts; the new account
        // then arrives through onLoginResult as OnSDKLogin.
        SendMessageToUnity(0, "OnSDKSwitchAccount", "", null);
        Log.d("Unity", "AndroidInterface SDKSwitchAccount() mainActivity:" + mActivity);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaldaLiaPlatform.getInstance().login(mActivity);
            }
        });

    }

    /**
     * SDK支付
     */
    private void SDKPay(String json_param) {
        Log.d("Unity", "AndroidInterface SDKPay() json = " + json_param);

        // optInt and optString never throw, so the only JSONException comes from parsing; on
        // malformed input every field stays at its default and pay is still called.
        final PayParams payParams = new PayParams();
        try {
            JSONObject jsonObject = new JSONObject(json_param);
            // Quantity, coin count and ratio are fixed; only the fields below come from the
            // request.
            payParams.setBuyNum(1);
            payParams.setCoinNum(1);
            payParams.setRatio(10);
            // A missing key gives 0 from optInt and an empty string from optString.
            payParams.setPrice(jsonObject.optInt("price"));
            payParams.setProductId(jsonObject.optString("productId"));
            payParams.setProductName(jsonObject.optString("productName"));
            // This key starts with a capital letter, unlike the others, so Unity must send it as
            // ProductDesc.
            payParams.setProductDesc(jsonObject.optString("ProductDesc"));
            payParams.setRoleId(jsonObject.optString("roleId"));
            payParams.setRoleLevel(jsonObject.optInt("roleLevel"));
            payParams.setRoleName(jsonObject.optString("roleName"));
            payParams.setServerId(jsonObject.optString("serverId"));
            payParams.setServerName(jsonObject.optString("serverName"));
            payParams.setPayNotifyUrl(jsonObject.optString("payNotifyUrl"));
            payParams.setCurrency(jsonObject.optString("currency"));
            // The extension is a fixed string, not taken from the request.
            payParams.setExtension("2115$$symlf$$2885$$16_18$$3$$普通充值6$$sszg_16");
            payParams.setVip(jsonObject.optInt("vipLevel"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent through the SDK's main-thread helper; the payment result comes back in onPayResult.
        TaldaLiaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TaldaLiaPlatform.getInstance().pay(mActivity, payParams);
            }
        });
    }

    /**
     * SDK采集数据
     */
    private void SDKSubmitData(String json_param) {
        Log.d("Unity", "AndroidInterface SDKSubmitData() json = " + json_param);
        // The raw JSON is passed through unchanged, and the SDK defines its format.
        TaldaLiaPlatform.getInstance().extEventFunc(json_param);
    }

    /**
     * SDK退出
     */
    private void SDKExit() {
        Log.d("Unity", "AndroidInterface SDKExit() ");
        // The exit listener here only logs; unlike onBackPressed, it does not finish the activity.
        TaldaLiaPlatform.getInstance().exitSDK(new TaldaLiaExitListener() {
            @Override
            public void onGameExit() {
                Log.d("Unity", "AndroidInterface SDKExit() onGameExit()");
            }
        });
    }

    /**
     * SDK功能调用
     */
    private void SDKCallFunction(String json_param) {
        Log.d("Unity", "AndroidInterface SDKCallFunction() json_param: " + json_param);

        try {
            JSONObject jsonObject = new JSONObject(json_param);
            // A missing type gives 0 and a missing extension an empty string; the answer returns
            // through onExtendedFunctionInterface as OnSDKCallFunction.
            int type = jsonObject.optInt("type");
            String extension = jsonObject.optString("extension");
            TaldaLiaPlatform.getInstance().extendedFunctionInterface(mActivity, type, extension);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取渠道号
     */
    private String SDKGetChannelId() {

        Log.d("Unity", "AndroidInterface SDKGetChannelId() ");
        // Synchronous: the channel value goes straight back to SYNRequest's caller.
        return TaldaLiaPlatform.getInstance().getCurrChannel(mActivity);

    }

    /**
     * 获取子渠道号
     */
    private String SDKGetSubChannelId() {

        Log.d("Unity", "AndroidInterface SDKGetSubChannelId() ");
        return TaldaLiaPlatform.getInstance().getSubChannel(mActivity);
    }

    /**
     * 处理SDK回调给Unity的数据
     */
    public void SendMessageToUnity(int code, String api_name, String message, HashMap maps) {
        // Wraps every callback in one envelope whose data field is itself a JSON string, so Unity
        // parses twice. Example: code 0, api OnSDKInit, message ok and no map give
        // {"code":0,"message":"ok","api_name":"OnSDKInit","data":"{}"}, with keys in any order.
        Log.d("Unity", "AndroidInterface SendMessageToUnity() gameObjectName:" + gameObjectName + "data: " + maps);

        // A null map becomes an empty object, so data is always present as a JSON string.
        if (null == maps) {

            JSONObject json = new JSONObject();
            HashMap result = new HashMap();
            result.put("code", code);
            result.put("message", message);
            result.put("api_name", api_name);
            result.put("data", json.toString());

            JSONObject jsonObject = new JSONObject(result);
            // Delivered to the UnityCallback method of the object named in GameStart.
            UnityPlayer.UnitySendMessage(gameObjectName, "UnityCallback", jsonObject.toString());
        } else {

            JSONObject json = new JSONObject(maps);
            HashMap result = new HashMap();
            result.put("code", code);
            result.put("message", message);
            result.put("api_name", api_name);
            result.put("data", json.toString());

            JSONObject jsonObject = new JSONObject(result);
            UnityPlayer.UnitySendMessage(gameObjectName, "UnityCallback", jsonObject.toString());
        }
    }

    /**
     * SDK初始化回调
     */
    TaldaLiaInitListener taldaLiaInitListener = new TaldaLiaInitListener() {
        @Override
        public void onInitResult(int code, String msg) {
            Log.d("Unity", "AndroidInterface onInitResult() code = " + code + " msg = " + msg);
            // Code 1 is treated as success and becomes 0 for Unity; any other code becomes -1.
            if (code == 1) {
                SendMessageToUnity(0, "OnSDKInit", msg, null);
            } else {
                SendMessageToUnity(-1, "OnSDKInit", msg, null);
            }
        }

        @Override
        public void onStateRequestResult(String s) {
            Log.d("Unity", "AndroidInterface onStateRequestResult() s:" + s);
        }

        @Override
        public void onQueryAgeResult(int i) {
            Log.d("Unity", "AndroidInterface onQueryAgeResult() i:" + i);
        }

        @Override
        public void onBindPhoneQueryResult(int i) {
            Log.d("Unity", "AndroidInterface onBindPhoneQueryResult() i:" + i);
        }

        @Override
        public void onExtendedFunctionInterface(int code, boolean result, String msg) {
            Log.d("Unity", "AndroidInterface onExtendedFunctionInterface() code:" + code + " result:" + result + "msg:" + msg);
            HashMap maps = new HashMap();
            // The type is sent as a string, so 3 becomes "3".
            maps.put("type", code + "");
            maps.put("data", msg);
            // A true result maps to 0 and a false one to 1, with the same message text in both
            // cases.
            if (result) {
                SendMessageToUnity(0, "OnSDKCallFunction", "success", maps);
            } else {
                SendMessageToUnity(1, "OnSDKCallFunction", "success", maps);
            }
        }

        @Override
        public void onPayResult(int i, String s) {
            Log.d("Unity", "AndroidInterface onPayResult() i = " + i + " msg : " + s);
            // Reports code 0 to Unity whatever i and s hold; the SDK values are only logged.
            SendMessageToUnity(0, "OnSDKPay", "success", null);
        }

        @Override
        public void onProductQueryResult(List<ProductQueryResult> list) {
            Log.d("Unity", "AndroidInterface onProductQueryResult() list = " + list.toString());
        }

        @Override
        public void onRealNameResult(int age) {
            Log.d("Unity", "AndroidInterface onRealNameResult() age:" + age);
        }

        @Override
        public void onLoginResult(int code, UToken uToken) {
            Log.d("Unity", "AndroidInterface onLoginResult() code = " + code + " uToken = " + uToken.toString());
            HashMap maps = new HashMap();
            maps.put("uid", uToken.getUID());
            maps.put("username", uToken.getSdkUsername());
            maps.put("token", uToken.getToken());
            maps.put("timestamp", uToken.getTimestamp());
            // A null extension is replaced by an empty string so the JSON always carries the key.
            maps.put("extension", uToken.getExtension() == null ? "" : uToken.getExtension());
            // Only code 4 counts as a completed login; on any other code Unity gets -1 and no
            // account data.
            if (code == 4) {
                SendMessageToUnity(0, "OnSDKLogin", "success", maps);
            } else {
                SendMessageToUnity(-1, "OnSDKLogin", "success", null);
            }
        }

        @Override
        public void onSwitchAccount(UToken uToken) {
            Log.d("Unity", "AndroidInterface onSwitchAccount() uToken = " + uToken.toString());
        }

        @Override
        public void onLogout() {
            Log.d("Unity", "AndroidInterface onLogout() ");
        }

        @Override
        public void onSwitchAccount() {
            Log.d("Unity", "AndroidInterface onSwitchAccount() ");
            // Reaches Unity under the same OnSDKSwitchAccount name that SDKSwitchAccount sends
            // itself.
            SendMessageToUnity(0, "OnSDKSwitchAccount", "success", null);
        }

        @Override
        public void onBindPhoneResult(int i) {
            Log.d("Unity", "AndroidInterface onBindPhoneResult() i:" + i);
        }
    };

    @Override
    public void onBackPressed() {
        Log.d("Unity", "AndroidInterface onBackPressed() ");
        // Back press goes through the SDK exit flow; the activity's default back handling runs
        // only when the SDK calls onGameExit.
        TaldaLiaPlatform.getInstance().exitSDK(new TaldaLiaExitListener() {
            @Override
            public void onGameExit() {
                Log.d("Unity", "AndroidInterface SDKExit() onGameExit()");
                // The qualified super call reaches the activity's own onBackPressed from inside
                // the anonymous listener.
                AndroidInterface.super.onBackPressed();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Each lifecycle override calls super first, then forwards the same event to the SDK, then
        // logs.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TaldaLiaSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        Log.d("Unity", "AndroidInterface onRequestPermissionsResult()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK is torn down after the activity's own destroy handling.
        TaldaLiaSDK.getInstance().onDestroy();
        Log.d("Unity", "AndroidInterface onDestroy()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TaldaLiaSDK.getInstance().onPause();
        Log.d("Unity", "AndroidInterface onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TaldaLiaSDK.getInstance().onResume();
        Log.d("Unity", "AndroidInterface onResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        TaldaLiaSDK.getInstance().onStart();
        Log.d("Unity", "AndroidInterface onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TaldaLiaSDK.getInstance().onStop();
        Log.d("Unity", "AndroidInterface onStop()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TaldaLiaSDK.getInstance().onRestart();
        Log.d("Unity", "AndroidInterface onRestart()");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new configuration is passed unchanged so the SDK can adjust its own views.
        TaldaLiaSDK.getInstance().onConfigurationChanged(newConfig);
        Log.d("Unity", "AndroidInterface onConfigurationChanged()");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        TaldaLiaSDK.getInstance().onWindowFocusChanged(hasFocus);
        Log.d("Unity", "AndroidInterface onWindowFocusChanged()");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is forwarded so the SDK can read data delivered to the already running
        // activity.
        TaldaLiaSDK.getInstance().onNewIntent(intent);
        Log.d("Unity", "AndroidInterface onNewIntent()");
    }
}
