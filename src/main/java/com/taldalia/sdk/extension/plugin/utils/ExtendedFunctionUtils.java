/*
 * Forwards extension requests from a host layer to SDK, push, share, crash-reporting and system
 * services, and reports each outcome through TaldaLiaSDK.onExtendedFunctionInterfaceResult as a
 * per-method numeric code, a success flag and a string payload. Some methods answer at once;
 * others pass a ResultListener whose two callbacks relay the plugin's message under the same code.
 * Several payloads have JSON-escaped "\/" turned back into "/" before they are reported.
 * Installing an APK spans three calls: checkAndInstallApk may open the unknown-sources settings
 * screen and keep the path in pendingInstall, the host forwards onActivityResult, and that calls
 * installApk.
 */
package com.taldalia.sdk.extension.plugin.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.taldalia.push.TaldaLiaPush;
import com.taldalia.sdk.EventHandler;
import com.taldalia.sdk.ShareParams;
import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.extension.plugin.TaldaLiaExtraPlugin;
import com.taldalia.sdk.extension.plugin.data.MidData;
import com.taldalia.sdk.extension.plugin.listener.ResultListener;
import com.taldalia.sdk.log.TaldaLiaLog;
import com.taldalia.sdk.plugin.TaldaLiaShare;
import com.fendavel.tools.ApplicationInformationUtils;
import com.fendavel.tools.utils.util.DeviceUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton; apart from the instance itself, the only state it keeps is
 * pendingInstall, which links an install request to its settings-screen result.
 */
public class ExtendedFunctionUtils {

    private static ExtendedFunctionUtils instance;

    private ExtendedFunctionUtils(){}

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ExtendedFunctionUtils getInstance(){

        if (instance == null){
            instance = new ExtendedFunctionUtils();
        }
        return instance;
    }


    /**
     * 跳转其他APP
     * @param activity activity不能为空且包名不能为空，否则方法不会被执行
     * @param PackageName 目标应用包名
     */
    public void jumpOtherApp(Activity activity, String PackageName){
        // A null activity does nothing at all, with no toast. An empty package name with a
        // non-null activity shows the bad-parameter toast instead.
        if(activity !=null && !TextUtils.isEmpty(PackageName)){
            // Any exception thrown while looking up or starting the launch intent is taken to mean
            // the app is not installed, and shows that toast.
            try {
                PackageManager packageManager = activity.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(PackageName);
                activity.startActivity(intent);
            }catch (Exception e){
                Toast.makeText(TaldaLiaSDK.getInstance().getContext(),"检查到您手机没有安装此应用，请安装后使用该功能",Toast.LENGTH_SHORT).show();
            }
        }else {
            if (activity!=null){
                Toast.makeText(TaldaLiaSDK.getInstance().getContext(),"跳转第三方应用失败，请检查传入参数~~",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 查看加群信息
     */
    public void checkJoinQQGroup(String data) {
        Log.d("TaldaLiaSDK", "checkJoinQQGroup...");
        // The data string goes to the plugin unchanged. Either callback reports code 1006 with the
        // plugin's message as payload, and only the success flag differs.
        TaldaLiaExtraPlugin.getQQGroupChat(new ResultListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onSuccessResult(int result, String msg) {
                TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1006,true,msg);
                Log.i("taldalia:escalation:groupinfo:success", "有加群，加群信息 = " + msg);
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onFailResult(int result, String msg) {
                TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1006,false,msg);
                Log.i("taldalia:escalation:groupinfo:fail", "没有加群！");
            }
        },data);

    }

    /**
     * 检查设备是否安装QQ
     */
    public static boolean isQQClientAvailable(Context context) {
        // Walks the full installed-package list from the SDK's stored context and returns true on
        // the first exact package-name match. It returns false when the list is null or has no
        // match.
        final PackageManager packageManager = TaldaLiaSDK.getInstance().getContext().getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据群 key 发起手Q客户端申请加群流程
     */
    public void joinQQGroup(String key) {
        Log.d("TaldaLiaSDK", "joinQQGroup......");
        // Checks first so that a missing client gives a toast instead of a failed launch. The
        // catch below still handles a client that cannot resolve the link.
        if(!isQQClientAvailable(TaldaLiaSDK.getInstance().getContext())) {
            Toast.makeText(TaldaLiaSDK.getInstance().getContext(), "QQ未安装或当前版本不支持", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // The key is appended as given, with no further encoding, so the caller must pass a value
        // that is already valid inside a URL.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try{
            TaldaLiaSDK.getInstance().getContext().startActivity(intent);
        }catch (Exception e) {
            Toast.makeText(TaldaLiaSDK.getInstance().getContext(), "QQ未安装或当前版本不支持", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取协议信息
     */
    public void getPackageInfo() {
        Log.d("TaldaLiaSDK", "getPackageInfo......");

        // The plugin result is reported under code 1009. The success path also keeps the unescaped
        // message in MidData, so later readers see plain slashes.
        TaldaLiaExtraPlugin.getPackageInfo(new ResultListener() {
            @Override
            public void onSuccessResult(int result, String msg) {
                MidData.setPrivacyData(msg.replace("\\/", "/"));
                Log.d("TaldaLiaSDK", "getPackageInfo onSuccessResult: " + MidData.getPrivacyData());
                String data = MidData.getPrivacyData();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Drops the two bulky fields from the reported copy only. The full text stays
                    // in MidData.
                    jsonObject.remove("version");
                    jsonObject.remove("agreement_content");
                    data = jsonObject.toString();
                } catch (JSONException e) {
                    Log.d("TaldaLiaSDK", "getPackageInfo json error: " + e.getMessage());
                }
                // Runs again on the serialized text, so the payload has plain slashes whether or
                // not parsing worked. If parsing failed, data is still the full stored string and
                // is still reported as success.
                data = data.replace("\\/", "/");
                TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1009,true,data);
            }

            @Override
            public void onFailResult(int result, String msg) {
                // Failures keep the plugin's message, with slashes unescaped, and no MidData
                // update.
                msg = msg.replace("\\/", "/") ;
                TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1009,false,msg);

            }
        });


    }

    /**
     * 获取推送信息
     */
    public void getPushInfo(){
        // A missing PUSH_INFO entry reports failure with an empty payload. An entry that is
        // present but empty still counts as success.
        String data = TaldaLiaSDK.getInstance().getChannelInfo().getString("PUSH_INFO");
        if(data==null){
            TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1008,false,"");
        }else {
            TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1008,true,data);
        }
    }

    /**
     * 获取设备硬件评分等级
     */
    public void getDeviceScore(String data) {
        // The tier defaults to "3". It changes only when data is valid JSON with a tier key, so
        // empty input, bad JSON or a missing key all query with "3".
        String tier = "3";
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                tier = jsonObject.optString("tier", "3");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Results are reported under code 1019. Success forwards the plugin message with slashes
        // unescaped.
        TaldaLiaExtraPlugin.queryDeviceScore(tier, new ResultListener() {
            @Override
            public void onSuccessResult(int result, String msg) {
                msg = msg.replace("\\/", "/");
                Log.d("TaldaLiaSDK", "getDeviceScore onSuccessResult: " + msg);
                TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1019, true, msg);
            }

            @Override
            public void onFailResult(int result, String msg) {
                Log.d("TaldaLiaSDK", "getDeviceScore onFailResult: " + msg.replace("\\/", "/"));
                // On failure the host gets a fixed zeroed object,
                // {"score":0,"cpu_score":0,"gpu_score":0,"tier":0}, rather than the plugin's
                // message, which is only logged.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("score", 0);
                    jsonObject.put("cpu_score", 0);
                    jsonObject.put("gpu_score", 0);
                    jsonObject.put("tier", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1019, false, jsonObject.toString());
            }
        });


    }

    /**
     * 设置推送标签
     */
    public void setPushTag(String tag){
        // Success is reported right after setTag returns. No result from the push service is
        // waited for or checked.
        TaldaLiaPush.getInstance().setTag(tag);
        TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(7001, true, "");
    }

    /**
     *获取通知栏点击数据
     */
    public void getPushData(){

        String data = TaldaLiaPush.getInstance().getPushData();

        // Both null and empty push data report failure under 7002 with an empty payload.
        if (TextUtils.isEmpty(data)) {
            TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(7002, false, "");
        }else{
            TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(7002, true, data);
        }
    }


    /**
     * 批量设置推送标签
     * @param data 标签的 JSON 数组，以逗号拼接后设置
     */
    public void setTags(String data){
        try {
            // Input that is not a JSON array ends in the catch and reports 7003 as failure with
            // the parser message.
            JSONArray jsonArray = new JSONArray(data);
           // join quotes string elements, so the quotes are stripped. For example, ["vip","cn"]
           // joins to "vip","cn" and becomes vip,cn. Numbers are not quoted, so [1,2] gives 1,2.
           // Quote marks inside a tag are removed too.
           String str =  jsonArray.join(",").replace("\"","");
            TaldaLiaPush.getInstance().setBatchTag(str);
            TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult( 7003, true,"");
        }  catch (JSONException e) {
            TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult( 7003, false, "setTags error: " + e.getMessage());
        }

    }

    /**
     * 获取标签列表
     *
     */
    public void getTagList(){
        // Both callbacks report under 7004 and pass the push service's message through unchanged.
        TaldaLiaPush.getInstance().getTagList(new ResultListener() {
            @Override
            public void onSuccessResult(int result, String msg) {
                TaldaLiaLog.d("tagList = " + msg);
                TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult( 7004, true,msg);
            }

            @Override
            public void onFailResult(int result, String msg) {
                TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult( 7004, false,msg);
            }
        });

    }


    /**
     * 手动上报xcrash数据
     * @param data 包含 name、reason、stack 的 JSON
     */
    public void sendXcrashErrorMessage(final String data) {
        try{
            // Invalid or empty JSON fails here and is the only case reported as failure (9001 with false).
            // Reflection failures below are logged, and the call still reports 9001 with true.
            JSONObject jsonObject = new JSONObject(data);
            // The crash SDK is reached only by reflection, so this compiles and runs without it.
            // If the class is absent, the error is logged by the inner catch.
            String packageName = "xcrash.SYMonitorCrash";
            String methodName = "getInstance";
            String sendErrorMessage = "sendErrorMessage";
            try {
                Class clazz = Class.forName(packageName);
                // The static getInstance is invoked with a null receiver.
                java.lang.reflect.Method getInstanceMethod = clazz.getDeclaredMethod(methodName);
                Object sySdkInstance = getInstanceMethod.invoke(null);
                if (!TextUtils.isEmpty(data)) {
                    // The public method must take exactly (Context, String, String, String). A
                    // missing name, reason or stack key is passed as an empty string by optString.
                    Method setSendErrorMessageInterfaceMethod = clazz.getMethod(sendErrorMessage, Context.class, String.class,String.class,String.class);
                    setSendErrorMessageInterfaceMethod.invoke(sySdkInstance, TaldaLiaSDK.getInstance().getApplication().getBaseContext(), jsonObject.optString("name"), jsonObject.optString("reason"),jsonObject.optString("stack"));
                    TaldaLiaLog.d("sendXcrashErrorMessage auto expend success......." + data);
                } else {
                    TaldaLiaLog.d("sendXcrashErrorMessage auto expend UId is empty");
                }
            } catch (Exception e) {
                e.printStackTrace();
                TaldaLiaLog.d("sendXcrashErrorMessage auto expend exception is " + e.toString());
            }

            TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(9001, true,"");

        }catch (Exception e) {
            TaldaLiaLog.e("sendErrorMessage error: " + e.getMessage());
            TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult( 9001, false, "catch error");
        }
    }


    /**
     * 设置扩展xcrash扩展数据
     * @param data 扩展数据
     */
    public void setXcrashExpandJson(String data) {
        // The call is logged through EventHandler before anything else, so it is recorded even
        // when reflection later fails.
        EventHandler.getInstance().makeCallLog("SYMonitorCrash.setExpandJson");
        String packageName = "xcrash.SYMonitorCrash";
        String methodName = "getInstance";
        String sendErrorMessage = "setExpandJson";
        try {
            Class clazz = Class.forName(packageName);
            java.lang.reflect.Method getInstanceMethod = clazz.getDeclaredMethod(methodName);
            Object sySdkInstance = getInstanceMethod.invoke(null);
            if (!TextUtils.isEmpty(data)) {
                // Calls setExpandJson(String, int) with type 2, passing data as given without
                // parsing it. Empty data skips the call.
                int expeandType = 2;
                Method setSendErrorMessageInterfaceMethod = clazz.getMethod(sendErrorMessage, String.class,int.class);
                setSendErrorMessageInterfaceMethod.invoke(sySdkInstance,data,expeandType);
                TaldaLiaLog.d("setXcrashExpandJson auto expend success......." + data);
            } else {
                TaldaLiaLog.d("setXcrashExpandJson auto expend UId is empty");
            }
        } catch (Exception e) {
            e.printStackTrace();
            TaldaLiaLog.d("setXcrashExpandJson auto expend exception is " + e.toString());
        }
        // Reports 9002 as success in every case, including a missing class, a missing method or
        // empty data.
        TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(9002, true,"");
    }

    /**
     * 获取运营商信息
     */
    public void getImsi(Context context){
        String res;
        // A null context and a blocked check both produce the agreement-not-accepted text. The
        // comparison below turns that into a failure report.
        if (context == null){
            res = "协议未被同意";
        }else if (ApplicationInformationUtils.getInstance().checkBlock()){
            res = "协议未被同意";
        }else if (TextUtils.isEmpty(DeviceUtil.getOperators(context))){
            res = "";
        }else {
            res = DeviceUtil.getOperators(context);
        }

        if(res.equals("协议未被同意")){
            TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult( 10001, false,res);
        }else{
            TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult( 10001, true,res);
        }

    }

    public void checkAndInstallApk(String apkPath) {
        // The SDK's context is used as an Activity here, because it is the target of
        // startActivityForResult and runOnUiThread, so it must be set before any install.
        if (TaldaLiaSDK.getInstance().getContext() == null) {
            TaldaLiaLog.e("installApk fail: sdk not inited");
            TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult( 1043, false, "sdk not initted");
            return;
        }

        // The runtime unknown-sources permission exists only from Android O. Older versions go
        // straight to installApk.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = TaldaLiaSDK.getInstance().getContext().getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                Uri packageURI = Uri.parse("package:" + TaldaLiaSDK.getInstance().getContext().getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                Bundle bundle = new Bundle();
                bundle.putString("apkPath", apkPath);
                intent.putExtra("data", bundle);
                // The bundle is kept in the field as well as in the intent, because
                // onActivityResult falls back to pendingInstall when the result intent carries no
                // extra.
                pendingInstall = bundle;
                // Request code 104300 must match the one onActivityResult checks, and the host
                // must forward its activity results for the install to continue.
                TaldaLiaSDK.getInstance().getContext().startActivityForResult(intent,104300);
                return;
            }
        }

        // Reached when the permission is already held or the version has no such permission.
        installApk(apkPath);
    }



    public void installApk(final String apkPath) {
        // Checks again because the user may have left the settings screen without granting. This
        // path reports failure and shows a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = TaldaLiaSDK.getInstance().getContext().getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult( 1043, false, "permission not granted");
                Toast.makeText(TaldaLiaSDK.getInstance().getContext(),"请授予安装权限",Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The intent is built and started on the UI thread, so the 1043 results from inside the
        // Runnable arrive later than this method's return.
        TaldaLiaSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        File apkFile = new File(apkPath);
                        if (!apkFile.exists()) {
                            TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult( 1043, false, "apk not exist");
                            return;
                        }
                        // From Android N a file URI cannot be shared with another app, so the path
                        // goes through a FileProvider. Its authority, the package name plus
                        // ".sdk.fileprovider", must match a provider declared in the manifest, or
                        // getUriForFile throws and the catch reports failure.
                        Uri contentUri = FileProvider.getUriForFile(TaldaLiaSDK.getInstance().getContext(),TaldaLiaSDK.getInstance().getContext().getPackageName() +".sdk.fileprovider", apkFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        // Before N a plain file URI is used, and the file is not checked for
                        // existence on this path.
                        intent.setDataAndType(Uri.parse("file:///" + apkPath), "application/vnd.android.package-archive");
                    }

                    // Success is reported before startActivity. If the launch then throws, the
                    // host also gets a failure under the same code.
                    TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult( 1043, true, "install page opened");
                    TaldaLiaSDK.getInstance().getContext().startActivity(intent);
                } catch (Exception e) {
                    TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult( 1043, false, "apk install failed: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Holds the bundle of the latest settings-screen request, so the APK path survives the round
     * trip.
     */
    private Bundle pendingInstall;

    public void onActivityResult(int requestCode,int resultCode,Intent data){
        // Other request codes are ignored. The resultCode is not checked, so installApk's own
        // permission check decides whether the install goes ahead.
        if(requestCode == 104300){
            try{
                // The settings screen hands back no intent: the path comes from the request's bundle.
                Bundle intentData = data != null && data.hasExtra("data") ? data.getBundleExtra("data") : pendingInstall;
                if (intentData == null) {
                    TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult( 1043, false, "intent data null");
                    return;
                }

                String apkPath = intentData.getString("apkPath");
                installApk(apkPath);
            }catch (Exception e){
                e.printStackTrace();
                TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult( 1043, false, "intent data error");
            }
        }
    }

    public void share(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing shareType gives 0 and a missing string key gives "". Both are skipped
            // below, so ShareParams keeps its own default for that field.
            int shareType = jsonObject.optInt("shareType");
            String title = jsonObject.optString("title");
            String content = jsonObject.optString("content");
            String sourceUrl = jsonObject.optString("sourceUrl");
            String imageUrl = jsonObject.optString("imageUrl");
            String localUrl = jsonObject.optString("localUrl");
            String appName = jsonObject.optString("appName");
            String videoPath = jsonObject.optString("videoPath");
            String extension = jsonObject.optString("extension");
            String summary = jsonObject.optString("summary");
            String imagebase64 = jsonObject.optString("imageByte");

            ShareParams shareParams = new ShareParams();
            if (shareType!=0){
                shareParams.setShareType(shareType);
            }
            if (!TextUtils.isEmpty(title)){
                shareParams.setTitle(title);
            }
            if (!TextUtils.isEmpty(content)){
                shareParams.setContent(content);
            }
            if (!TextUtils.isEmpty(sourceUrl)){
                shareParams.setSourceUrl(sourceUrl);
            }
            if (!TextUtils.isEmpty(imageUrl)){
                shareParams.setImageUrl(imageUrl);
            }
            if (!TextUtils.isEmpty(appName)){
                shareParams.setAppName(appName);
            }
            if (!TextUtils.isEmpty(summary)){
                shareParams.setSummary(summary);
            }
            if (!TextUtils.isEmpty(extension)){
                shareParams.setExtension(extension);
            }
            if (!TextUtils.isEmpty(videoPath)){
                shareParams.setVideoPath(videoPath);
            }
            if (!TextUtils.isEmpty(localUrl)){
                shareParams.setLocalUrl(localUrl);
            }

            // Uses the standard Base64 alphabet with Base64.DEFAULT. The decoded bytes are set
            // alongside any imageUrl or localUrl, not in place of them.
            if (!TextUtils.isEmpty(imagebase64)){
                // Malformed input throws and is only logged, like every error here, and share()
                // never reports a result code.
                byte[] imageByte = Base64.decode(imagebase64, Base64.DEFAULT);
                shareParams.setImageByte(imageByte);
            }

            // Invalid JSON in data never reaches this call. It goes to the catch and is logged
            // only.
            TaldaLiaShare.getInstance().share(shareParams);
        } catch (Exception e) {
            e.printStackTrace();
            TaldaLiaLog.e("share error: " + e.getMessage());
        }
    }

    public void getShareData(){
        String shareData = MidData.getShareData();
        // Null or empty share data reports failure under 8002, with that same null or empty value
        // as the payload.
        if (TextUtils.isEmpty(shareData)) {
            TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(8002, false, shareData);
        }else{
            TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(8002, true, shareData);
        }
    }

    public void checkResourcesSwitch(){
        // Only the outcome is passed on: both callbacks report 1051 with an empty payload and drop
        // the plugin's message.
        TaldaLiaExtraPlugin.checkResourcesSwitch(new ResultListener() {
            @Override
            public void onSuccessResult(int result, String msg) {
                TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1051, true, "");
            }

            @Override
            public void onFailResult(int result, String msg) {
                TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1051, false, "");
            }
        });
    }

}
