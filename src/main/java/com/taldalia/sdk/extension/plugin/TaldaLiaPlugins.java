/*
 * Routes host lifecycle callbacks and numbered extended-function requests to helper singletons,
 * and to a crash-monitoring class that is reached only by reflection. onAppAttach registers one
 * EventHandler listener for three event IDs. Two of them forward account and extra JSON data to
 * the reflected class; the third starts the log SDK and requests a server device string, then
 * re-fires its outcome as event 991005. handleExtendedFunction first offers each request to
 * ExtFunctionMockDataHandler, then switches on the function code, and hands unknown codes to the
 * mock handler's after-hook. Many features report outcomes through
 * TaldaLiaSDK.onExtendedFunctionInterfaceResult rather than through the boolean return value. The
 * static reflection fields are shared and overwritten by both the listener and initHitbug.
 */
package com.taldalia.sdk.extension.plugin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.taldalia.sdk.EventHandler;
import com.taldalia.sdk.IEventListener;
import com.taldalia.sdk.SDKParams;
import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.extension.plugin.activity.PrivacyActivity;
import com.taldalia.sdk.extension.plugin.debug.ExtFunctionMockDataHandler;
import com.taldalia.sdk.extension.plugin.listener.ResultListener;
import com.taldalia.sdk.extension.plugin.utils.ClipboardUtil;
import com.taldalia.sdk.extension.plugin.utils.ExtendedFunctionUtils;
import com.taldalia.sdk.extension.plugin.utils.MarketUtils;
import com.taldalia.sdk.extension.plugin.utils.MediaHelper;
import com.taldalia.sdk.log.TaldaLiaLog;
import com.taldalia.sdk.plugin.TaldaLiaAdPublisher;
import com.taldalia.sdk.toolset.TaldaLiaTools;
import com.taldalia.sdk.utils.SharedPreferencesUtils;
import com.taldalia.sdk.verify.UToken;
import com.sy.log.SyLogManager;
import com.sy.log.common.EnvironmentNum;
import com.fendavel.tools.ApplicationInformationUtils;
import com.fendavel.tools.deviceStr.IDevStrListener;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class TaldaLiaPlugins {
    private static final String TAG = "TaldaLiaPlugins";
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static TaldaLiaPlugins instance;
    /**
     * These names are looked up by reflection at each use, so this class has no compile-time link
     * to the crash class; if it is absent, Class.forName throws and the caller's catch logs or
     * prints the error.
     */
    private static String loadClassPath = "xcrash.SYMonitorCrash";
    private static String instanceMethod = "getInstance";
    /**
     * Each reflective path writes the method name here just before its lookup, so an earlier value
     * never affects a call.
     */
    private static String targetMethod = "";
    /**
     * Holds the last resolved class and factory result; every path resolves both again instead of
     * reading these first.
     */
    private static Class<?> crashClass = null;
    private static Object crashInstance = null;

    public static TaldaLiaPlugins getInstance() {
        if (instance == null) {
            instance = new TaldaLiaPlugins();
        }

        return instance;
    }

    /**
     * The listener registered here is what handles events 991001, 991002 and 991004, so this must
     * run before any of those events are fired.
     */
    public void onAppAttach(Context base) {
        TaldaLiaLog.d("TaldaLiaPlugins onAppAttach");

        // The listener is registered under TAG. Event IDs not matched by the switch fall through
        // and are ignored.
        EventHandler.getInstance().addListener(new IEventListener() {
            @Override
            public void onEvent(Context context, int eventId, boolean result, String args, Object extMap) {
                switch (eventId) {
                    // Event 991001 expects a UToken in extMap and passes its UID to the crash
                    // class's setAccountId(String); an extMap of any other type throws
                    // ClassCastException, which the inner catch logs.
                    case 991001: {
                        try {
                            EventHandler.getInstance().makeCallLog("SYMonitorCrash.setAccountId");
                            try {
                                targetMethod = "setAccountId";
                                crashClass = Class.forName(loadClassPath);
                                // getDeclaredMethod only finds a factory declared on the class
                                // itself, and invoke(null) calls it as a static method.
                                Method mCreatObject = crashClass.getDeclaredMethod(instanceMethod);
                                crashInstance = mCreatObject.invoke(null);
                                String UId = ((UToken) extMap).getUID();
                                // A null or empty UID skips the reflective call entirely rather
                                // than forwarding it.
                                if (!TextUtils.isEmpty(UId)) {
                                    TaldaLiaLog.d("execute setAccountId success......." + UId);
                                    Method method = crashClass.getMethod(targetMethod, String.class);
                                    method.invoke(crashInstance, UId);
                                } else {
                                    TaldaLiaLog.d("execute setAccountId UId is empty");
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                TaldaLiaLog.d("execute setAccountId exception is " + e1.toString());
                            }
                        } catch (Exception e) {
                            TaldaLiaLog.e("EventHandler onEvent error: " + e.toString());
                        }
                        return;
                    }

                    // Event 991002 forwards a non-empty args string to setExpandJson(String, int),
                    // with the int argument always 1.
                    case 991002: {
                        try {
                            EventHandler.getInstance().makeCallLog("SYMonitorCrash.setExpandJson");
                            try {
                                targetMethod = "setExpandJson";
                                crashClass = Class.forName(loadClassPath);
                                Method mCreatObject = crashClass.getDeclaredMethod(instanceMethod);
                                crashInstance = mCreatObject.invoke(null);
                                if (!TextUtils.isEmpty(args)) {
                                    TaldaLiaLog.d("execute auto expend success......." + args);
                                    int expeandType = 1;
                                    Method method = crashClass.getMethod(targetMethod, String.class, int.class);
                                    method.invoke(crashInstance, args, expeandType);
                                } else {
                                    TaldaLiaLog.d("execute auto expend UId is empty");
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                TaldaLiaLog.d("execute auto expend exception is " + e1.toString());
                            }
                        } catch (Exception e) {
                            TaldaLiaLog.e("EventHandler onEvent error: " + e.toString());
                        }
                        return;
                    }

                    // Event 991004 starts the log SDK, then, unless the channel check below
                    // returns early, requests the server device string.
                    case 991004: {
                        try {
                            Log.d("TaldaLiaSDK", "TaldaLiaPlugins EVENT_PRIVACY_AGREED");
                            try {
                                //初始化日志sdk
                                int logEvn = TaldaLiaSDK.getInstance().getEnvTaldaLiaServerURL();
                                if (logEvn == 0) {
                                    SyLogManager.getInstance().init(TaldaLiaSDK.getInstance().getContext(), EnvironmentNum.DEV);
                                } else if (logEvn == 2) {
                                    SyLogManager.getInstance().init(TaldaLiaSDK.getInstance().getContext(), EnvironmentNum.OVERSEA_PRODUCE);
                                } else {
                                    SyLogManager.getInstance().init(TaldaLiaSDK.getInstance().getContext(), EnvironmentNum.DOMESTIC_PRODUCE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // dealer 54 skips the server device string
                            SDKParams channelInfo = TaldaLiaSDK.getInstance().getChannelInfo();
                            // contains is checked before getString, so a missing channel info
                            // object or a missing key simply continues on to the request.
                            if (channelInfo != null && channelInfo.contains("TALDALIA_CHANNEL_DEALER_ID") &&
                                    channelInfo.getString("TALDALIA_CHANNEL_DEALER_ID").equals("54")) {
                                // Returning here means no 991005 event is fired at all for that
                                // channel.
                                return;
                            }

                            EventHandler.getInstance().makeCallLog("ApplicationInformationUtils.initServerDevStr");
                            // Both callbacks re-fire event 991005 through EventHandler with a
                            // success flag and either the device string or an empty string. Other
                            // listeners learn the outcome this way without holding a callback of
                            // their own.
                            ApplicationInformationUtils.getInstance().initServerDevStr(TaldaLiaSDK.getInstance().getContext(), new IDevStrListener() {
                                @Override
                                public void onSuccess(String devStr) {
                                    TaldaLiaLog.d("initServerDevStr success: " + devStr);
                                    EventHandler.getInstance().onEvent(TaldaLiaSDK.getInstance().getContext(), 991005, true, devStr, null);
                                }

                                @Override
                                public void onFailed(int errorCode, String msg) {
                                    TaldaLiaLog.d("initServerDevStr fail, code=" + errorCode + ", msg=" + msg);
                                    EventHandler.getInstance().onEvent(TaldaLiaSDK.getInstance().getContext(), 991005, false, "", null);
                                }
                            });
                        } catch (Exception e) {
                            TaldaLiaLog.e("EventHandler onEvent error: " + e.toString());
                        }
                        return;
                    }
                }
            }
        }, TAG);

        // Passes the attach-time context on to the device-info helper and to PrivacyActivity once
        // the listener is in place.
        ApplicationInformationUtils.getInstance().onAppAttach(base);
        PrivacyActivity.onAppAttach(base);
    }

    /**
     * Set by onPause and cleared by onResume. As a result, the agreement check runs only on a
     * resume that follows a pause, not on the first resume.
     */
    private boolean afterPause = false;

    public void onResume() {
        if (afterPause) {
            PrivacyActivity.checkAndShowAgreement();
            afterPause = false;
        }
    }

    public void onPause() {
        afterPause = true;
    }

    /**
     * Every result is forwarded unchanged to both helpers in this order; no requestCode filtering
     * happens here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ExtendedFunctionUtils.getInstance().onActivityResult(requestCode, resultCode, intent);
        TaldaLiaTools.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Unlike onActivityResult, only TaldaLiaTools receives permission results.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        TaldaLiaTools.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns true when the code is recognised, not when the feature succeeds. The mock
     * before-hook can claim any code, including ones the switch would handle, and then nothing
     * below runs.
     */
    public boolean handleExtendedFunction(Context context, int function, String args) {
        if (ExtFunctionMockDataHandler.handleExtendedFunctionBefore(context, function, args)) {
            return true;
        }

        // Starts true and is cleared only by the default branch.
        boolean handled = true;

        switch (function) {
            case 1009: {
                ExtendedFunctionUtils.getInstance().getPackageInfo();
                break;
            }

            case 1007: {
                ExtendedFunctionUtils.getInstance().joinQQGroup(args);
                break;
            }

            case 1006: {
                ExtendedFunctionUtils.getInstance().checkJoinQQGroup(args);
                break;
            }

            case 1008: {
                ExtendedFunctionUtils.getInstance().getPushInfo();
                break;
            }

            // This case and most of the cases below use the SDK's stored context, not the context
            // argument; 1021 is the only case that passes the argument on.
            case 10001: {
                ExtendedFunctionUtils.getInstance().getImsi(TaldaLiaSDK.getInstance().getContext());
                break;
            }

            case 1014: {
                ExtendedFunctionUtils.getInstance().jumpOtherApp(TaldaLiaSDK.getInstance().getContext(), args);
                break;
            }

            case 1021: {
                MarketUtils.getTools().launchAppDetail(context, args);
                break;
            }

            case 1051: {
                ExtendedFunctionUtils.getInstance().checkResourcesSwitch();
                break;
            }

            case 1019: {
                ExtendedFunctionUtils.getInstance().getDeviceScore(args);
                break;
            }

            case 7001: {
                ExtendedFunctionUtils.getInstance().setPushTag(args);
                break;
            }

            case 7002: {
                ExtendedFunctionUtils.getInstance().getPushData();
                break;
            }
            case 7003: {
                ExtendedFunctionUtils.getInstance().setTags(args);
                break;
            }
            case 7004: {
                ExtendedFunctionUtils.getInstance().getTagList();
                break;
            }
            // 1026 and 1027 open the same detail screen and differ only in the second argument, 1
            // versus 0.
            case 1026: {
                PrivacyActivity.showPrivacyDetail(TaldaLiaSDK.getInstance().getContext(), 1, args);
                break;
            }
            case 1027: {
                PrivacyActivity.showPrivacyDetail(TaldaLiaSDK.getInstance().getContext(), 0, args);
                break;
            }
            case 1043: {
                ExtendedFunctionUtils.getInstance().checkAndInstallApk(args);
                break;
            }
            // Clipboard cases report synchronously. A successful write echoes the written text
            // back as the result message, while a failed write sends a fixed message instead.
            case 1052: {
                if (ClipboardUtil.write(TaldaLiaSDK.getInstance().getContext(), args)) {
                    TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(function, true, args);
                } else {
                    TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(function, false, "写入失败");
                }
                break;
            }
            case 1053: {
                String clip = ClipboardUtil.read(TaldaLiaSDK.getInstance().getContext());
                // Any null or empty read result is reported as a failure with a fixed message, so
                // an empty clipboard cannot be told apart from a failed read.
                if (!TextUtils.isEmpty(clip)) {
                    TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(function, true, clip);
                } else {
                    TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(function, false, "读取失败");
                }
                break;
            }
            case 1040: {
                // Load (1040) and show (1042) pass each listener outcome straight through with the
                // publisher's message; the listener's numeric code is dropped.
                TaldaLiaAdPublisher.getInstance().loadAd(args, new ResultListener() {
                    @Override
                    public void onSuccessResult(int code, String msg) {
                        TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1040, true, msg);
                    }

                    @Override
                    public void onFailResult(int code, String msg) {
                        TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1040, false, msg);
                    }
                });
                break;
            }

            case 1042: {
                TaldaLiaAdPublisher.getInstance().showAd(args, new ResultListener() {
                    @Override
                    public void onSuccessResult(int code, String msg) {
                        TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1042, true, msg);
                    }

                    @Override
                    public void onFailResult(int code, String msg) {
                        TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1042, false, msg);
                    }
                });
                break;
            }

            case 1041: {
                // The loaded state becomes the success flag, and the message is always empty.
                boolean isLoaded = TaldaLiaAdPublisher.getInstance().ifLoaded(args);
                TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1041, isLoaded, "");
                break;
            }
            case 9000: {
                // For 9000, args is used as the app ID passed to the crash class's init.
                initHitbug(args);
                break;
            }
            case 9001: {
                ExtendedFunctionUtils.getInstance().sendXcrashErrorMessage(args);
                break;
            }
            case 9002: {
                ExtendedFunctionUtils.getInstance().setXcrashExpandJson(args);
                break;
            }
            case 8001: {
                ExtendedFunctionUtils.getInstance().share(args);
                break;
            }
            case 8002: {
                ExtendedFunctionUtils.getInstance().getShareData();
                break;
            }
            case 1141040: {
                // The stored value is cast to String. A value of another type would throw
                // ClassCastException out of handleExtendedFunction.
                String adCodeId = (String) SharedPreferencesUtils.getParam(TaldaLiaSDK.getInstance().getContext()
                        , "ad_code_id", "");
                // A missing key returns the "" default, so an absent ID and an empty stored ID
                // both report failure; any non-empty value reports success.
                if (TextUtils.isEmpty(adCodeId)) {
                    TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1141040, false, "");
                } else {
                    TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1141040, true, "");
                }
                break;
            }
            case 1049: {
                // Camera (1049) and gallery (1048) results are passed through as they are, with
                // the listener's message as the result text.
                TaldaLiaTools.getInstance().takePhoto(new ResultListener() {
                    @Override
                    public void onSuccessResult(int code, String msg) {
                        TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1049, true, msg);
                    }

                    @Override
                    public void onFailResult(int code, String msg) {
                        TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1049, false, msg);
                    }
                });
                break;
            }

            case 1048: {
                TaldaLiaTools.getInstance().pickFromGallery(new ResultListener() {
                    @Override
                    public void onSuccessResult(int code, String msg) {
                        TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1048, true, msg);
                    }

                    @Override
                    public void onFailResult(int code, String msg) {
                        TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1048, false, msg);
                    }
                });
                break;
            }

            case 1059: {
                TaldaLiaLog.d("1059 tryGetMedia");
                try {
                    // Copied into a final local so the anonymous callback below can refer to it.
                    final int resultCode = function;
                    // args must be a JSON object with string keys "type" and "capture". A missing
                    // key or invalid JSON lands in the catch below, and a failure result is
                    // delivered for the call.
                    JSONObject jsonArgs = new JSONObject(args);
                    String strType = jsonArgs.getString("type");
                    int eType = 0;
                    // Any type other than exactly "image" maps to 1. For example, "video" and
                    // "Image" both give eType 1.
                    if(strType.equals("image")){
                        eType = 0;
                    }else{
                        eType =1;
                    }
                    String strIsCompress = jsonArgs.getString("capture");
                    // Only the exact lowercase string "true" sets this; values such as "TRUE" or
                    // "1" leave it false.
                    boolean isCompress = strIsCompress.equals("true");
                    final String finalStrType = strType;
                    // On success, the result is a JSON string holding the caller's original type
                    // string and the path returned by MediaHelper. Failures pass MediaHelper's
                    // message through unchanged.
                    MediaHelper.tryGetMedia(TaldaLiaSDK.getInstance().getContext(), eType, isCompress,new MediaHelper.MediaCallback() {
                        @Override
                        public void onSucceed(String result) {
                            JSONObject rjsonArgs = new JSONObject();
                            try {
                                rjsonArgs.put("type",finalStrType);
                                rjsonArgs.put("path",result);
                                TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(
                                        resultCode, true, rjsonArgs.toString());
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                                TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(
                                        resultCode, false, "json Build failure!");
                            }
                        }

                        @Override
                        public void onFail(String result) {
                            TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(
                                    resultCode, false, result);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(
                            function, false, e.toString());
                }
                break;
            }

            default: {
                // The after-hook's answer for unknown codes becomes the return value of
                // handleExtendedFunction.
                handled = false;
                break;
            }
        }

        if (!handled) {
            return ExtFunctionMockDataHandler.handleExtendedFunctionAfter(context, function, args);
        }

        return handled;
    }

    // 加载Xcrash SDK
    private void initHitbug(String appID) {
        // Resolves the crash class and its factory, then calls init(Application, String, callback)
        // with a null callback. The callback parameter type is itself loaded by name, so its
        // absence also fails the lookup. Every exception here is only printed, which means feature
        // 9000 still reports as handled.
        try {
            EventHandler.getInstance().makeCallLog("SYMonitorCrash.init");
            targetMethod = "init";
            crashClass = Class.forName(loadClassPath);
            Method mCreatObject = crashClass.getDeclaredMethod(instanceMethod);
            crashInstance = mCreatObject.invoke(null);

            // An empty app ID still resolves the class and instance, but skips init.
            if (!TextUtils.isEmpty(appID)) {
                Log.d("TaldaLiaSDK", "excute initHitbug init......." + appID);
                Method method = crashClass.getMethod(targetMethod, Application.class, String.class, Class.forName("xcrash.SYMonitorCrashCallBack"));
                method.invoke(crashInstance, TaldaLiaSDK.getInstance().getApplication(), appID, null);
            } else {
                Log.d("TaldaLiaSDK", "initHitbug data is empty......." + appID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
