/*
 * Obtains the device's OAID and reports it to a CSOAIDCallBack, keeping the last value in a static
 * field for getOAID. initOAID first runs the emulator scan and reports an empty string on an
 * emulator. Otherwise it asks OaidHelper for ids and falls back to getCNOaid, which tries
 * DeviceIdentifier synchronously and then an asynchronous DeviceID lookup. Several of these paths
 * can report through the same callback, and the static oaid holds whichever value was stored last.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.interfaces.IdSupplier;
import com.cs.csgamesdk.sdk.CSOAIDCallBack;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;

import java.lang.reflect.Method;

public class OaIdUtils {

    private static final String TAG = "cs:OaIdUtils";
    /**
     * Empty until a lookup stores a value. getOAID returns it, and later lookups overwrite it.
     */
    private static String oaid = "";
    private static boolean isOaid = true;
    private static int count = 0;
    private static int tag = 0;

    public static void initApplication(Context context){
    }
    public static void initOaid(Context context){
        // 加载msaoaidsec库
        try{
            Log.e("tag", "oaid初始化");
            // Catching Throwable also covers UnsatisfiedLinkError, an Error rather than an
            // Exception, when the library is absent. The failure is only printed.
            System.loadLibrary("msaoaidsec");
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    public static void initOAID(Context context, final CSOAIDCallBack callBack) {
        AntiAospUtil.startScanDeviceInfo(context);

        // 检测到模拟器
        if (AntiAospUtil.isEmulator(context)) {
            Log.e(TAG, "模拟器！！！！！！！！！！！！！！！！！！！！！！！");
            // 检测到模拟器
            callBack.getOAIDSuccess("");
            // On an emulator the identifier is reported as an empty string through the success
            // callback, not as an error, and no lookup is attempted.
            return;
        }

        try {
            OaidHelper oaIdHelper = new OaidHelper(new OaidHelper.AppIdsUpdater() {
                @Override
                public void onIdsValid(IdSupplier idSupplier) {
                    // Runs when the helper delivers ids. An empty OAID from it goes to the
                    // fallback instead of being reported.
                    oaid = idSupplier.getOAID();
                    Log.e(TAG, "获取oaid260:" + oaid);
                    if (TextUtils.isEmpty(oaid)) {
                        getCNOaid(context, callBack);
                    } else {
                        callBack.getOAIDSuccess(oaid);
                    }
                }
            });

            // Runs right after the helper is built and before getDeviceIds is called. When no
            // identifier is stored from an earlier call, the fallback lookup starts first, and
            // both paths can then report.
            if (TextUtils.isEmpty(oaid)) {
                    getCNOaid(context, callBack);
            }
            Log.e("DemoHelper", "initOAID");
            oaIdHelper.getDeviceIds(context, true, false, false);
        } catch (Exception e) {
            Log.e(TAG, "exception");
            // Any exception while setting up or querying the helper falls back to the library
            // lookup.
            getCNOaid(context, callBack);
        }
    }

    public static String getToutiaoOaid() {
        String oaidToutiao = null;
        try {
            // The class is loaded by name through reflection, so this code does not depend on it
            // at compile time. If the class is missing or the call fails, the exception is logged
            // and null is returned.
            Class<?> clazz = Class.forName("com.cs.csgamesdk.util.ToutiaoSDKUtils");
            Object csOaid = clazz.newInstance();
            Method getOaidMethod = clazz.getMethod("getOaid");
            oaidToutiao = (String) getOaidMethod.invoke(csOaid);
            Log.e("tag oaid 2.6.0 ","测试：" + oaidToutiao);
        } catch (Exception ex) {
            Log.e("tag","异常："+ex.toString());
            ex.printStackTrace();
        }
        return oaidToutiao;
    }

    public static String getOAID(){
        Log.d(TAG,"获取oaid260:"+oaid);
        return oaid;
    }

    private static void getCNOaid(Context context, final CSOAIDCallBack callBack) {
        // Tries the synchronous DeviceIdentifier value first. The asynchronous lookup below starts
        // only when that value is empty.
        oaid = DeviceIdentifier.getOAID(context);
        if (!TextUtils.isEmpty(oaid)) {
            callBack.getOAIDSuccess(oaid);
            Log.e(TAG, "获取getCNOaid:" + oaid);
            return;
        }
        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                // The asynchronous result replaces the stored value and is passed on even when
                // empty.
                oaid = result;
                callBack.getOAIDSuccess(oaid);
                Log.e(TAG, "获取getCNOaid:" + oaid);
            }
            @Override
            public void onOAIDGetError(Exception error) {
                // Errors are reported as an empty identifier through the success callback, as on
                // the emulator path, and the stored oaid stays unchanged.
                callBack.getOAIDSuccess("");
            }
        });
    }
}
