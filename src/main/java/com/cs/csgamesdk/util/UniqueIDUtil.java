/*
 * Resolves a device identifier and caches it in the static `uniqueid` field, which both
 * `getUniqueId` overloads share. The callback overload tries the cache, then
 * `SharedPreferenceUtil.getUniqueId`, then the "JSUNIQUEID" preference. Only after that does it
 * post to the device-ID endpoint, and it falls back to a "cygames_"-prefixed random UUID when the
 * reply has no usable ID. Either result is saved under "JSUNIQUEID". The synchronous overload
 * returns the cached or stored value, and it may read a ".jsunique" file in the app's external
 * downloads directory when write permission is held; `readFile` and `writeFile` are the plain-text
 * helpers for such a file.
 */
package com.cs.csgamesdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class UniqueIDUtil {
    /**
     * Shared by both lookups and assigned by the HTTP callback. It is `volatile` so that a write
     * made on one thread is visible to later reads on others.
     */
    private static volatile String uniqueid;


    /**
     * Each path that produces an ID calls `onSuccess` with code 1. On the network path the call
     * comes from `onResponse`, and `onCancel` does nothing, so a cancelled request never reaches
     * `callBack`.
     */
    public static void getUniqueId(Context context,CSCallback<String> callBack){
        if (!TextUtils.isEmpty(uniqueid)){
            Log.d("csgame","uniqueid1:"+uniqueid);
            callBack.onSuccess(1,uniqueid);
            return;
        }
        // The field is assigned directly, so an empty result here leaves it empty and the next
        // source is tried.
        uniqueid= SharedPreferenceUtil.getUniqueId(context);
        if (!TextUtils.isEmpty(uniqueid)){
            Log.d("csgame","uniqueid12:"+uniqueid);
            callBack.onSuccess(1,uniqueid);
            return;
        }
        // This is the same key the network branch writes, so an ID fetched or generated on an
        // earlier run is reused here without a request.
        uniqueid=(String) SharedPreferenceUtil.getPreference(context, "JSUNIQUEID", "");
        if (!TextUtils.isEmpty(uniqueid)){
            Log.d("csgame","uniqueid13:"+uniqueid);
            callBack.onSuccess(1,uniqueid);
            return;
        }
        Log.d("csgame","uniqueid:"+uniqueid);
        if (TextUtils.isEmpty(uniqueid)){
            HashMap<String,Object> params = new HashMap<>();
            // The prefix sent to the server matches the one used for the local fallback IDs below.
            params.put("prefix","cygames_");
            CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.URL_DEVICEID, params, null, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject oj=new JSONObject(response);
                        String code=oj.optString("code");
                        // Success needs code "1" and a non-empty `data.unique_id`. If "data" is
                        // absent, `optJSONObject` returns null and the call throws a
                        // `NullPointerException`, which the catch block turns into a locally
                        // generated ID.
                        if("1".equals(code)&&!TextUtils.isEmpty(oj.optJSONObject("data").optString("unique_id"))){
                            Log.e("tag", "response:" + response);
                            uniqueid=oj.optJSONObject("data").optString("unique_id");
                            SharedPreferenceUtil.savePreference(context,"JSUNIQUEID",uniqueid);
                            callBack.onSuccess(1,uniqueid);
                        }else {
                            // Produces, for example, "cygames_" followed by a 36-character UUID
                            // string. Here the callback fires before the value is saved, whereas
                            // the success branch saves first.
                            uniqueid = "cygames_" + UUID.randomUUID().toString();
                            callBack.onSuccess(1,uniqueid);
                            SharedPreferenceUtil.savePreference(context,"JSUNIQUEID",uniqueid);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        uniqueid = "cygames_" + UUID.randomUUID().toString();
                        callBack.onSuccess(1, uniqueid);
                        SharedPreferenceUtil.savePreference(context, "JSUNIQUEID", uniqueid);
                    }
                }

                // Left empty, so a cancelled request leaves `uniqueid` unset and the caller's
                // callback is never invoked.
                @Override
                public void onCancel() {

                }
            });
        }else {
            callBack.onSuccess(1, uniqueid);
        }
    }

    /**
     * 获取设备唯一ID
     * @param context 上下文
     * @return 设备唯一ID
     */
    public static String getUniqueId(Context context){


        // Unlike the callback overload, this one skips `SharedPreferenceUtil.getUniqueId` and
        // checks only the "JSUNIQUEID" preference.
        if (TextUtils.isEmpty(uniqueid)){
            uniqueid=(String) SharedPreferenceUtil.
                    getPreference(context, "JSUNIQUEID", "");
        }

        if (TextUtils.isEmpty(uniqueid)) {
            // The file fallback needs both the storage permission and a non-empty directory path.
            // `readFile` returns "" for a missing file, so the result can still be empty.
            if (verifyStoragePermissions(context)){
                if (!TextUtils.isEmpty(getSDPath())){
                    uniqueid =  readFile(getSDPath()+File.separator+".jsunique");
                }
            }
        }

        return uniqueid;
    }




    /**
     * Returns "" when external storage is not mounted or `getExternalFilesDir` returns null. It
     * reads `CSGameSDK.mContext` rather than a parameter, so that field must be set before this is
     * called.
     */
    public static String getSDPath() {

        File sdDir = null;
        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = CSGameSDK.mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }
        return sdDir == null ? "" : sdDir.toString();
    }


    /**
     * 检查是否已经授予写SD卡的权限
     * @param context 上下文
     * @return 是否已经授予
     */
    public static boolean verifyStoragePermissions(Context context) {
        // Only checks the permission and never requests it, so callers get false until the host
        // app has obtained it.
        int permission = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }


    /**
     *
     * @param uri 文件路径
     * @param content 文件内容
     * @return 是否成功
     */
    public static boolean writeFile(String uri, String content) {

        // 父目录不存在时创建
        File file = new File(uri);
        // `uri` must include a directory part: with a bare file name `getParent()` is null and
        // `new File(null)` throws.
        File fileparent = new File(file.getParent());
        if (!fileparent.exists()) {
            fileparent.mkdirs();
        }

        //创建文件
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        BufferedOutputStream os=null;
        try {
            // `FileOutputStream` truncates any existing content, so the file ends up holding
            // exactly `content`. A failed `createNewFile` is only logged, and the method returns
            // false only if opening or writing throws.
            os =new BufferedOutputStream(new FileOutputStream(file));
            os.write(content.getBytes(StandardCharsets.UTF_8));
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            if (os!=null){
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }


    /**
     * 读取文件
     * @param uri 文件路径
     * @return 文件内容
     */
    public static String readFile(String uri) {
        File file = new File(uri);
        // Returns "" both for a missing path and for a directory. A read error mid-way returns
        // whatever text was appended before it.
        if (!file.exists() || !file.isFile()) {
            return "";
        }
        StringBuilder content = new StringBuilder();
        BufferedInputStream is=null;
        try {
            is= new BufferedInputStream(new FileInputStream(file));
            byte[] by = new byte[1024];
            int temp;
            while ((temp = is.read(by)) > 0) {
                // Each chunk is decoded separately using the platform default charset.
                String str = new String(by, 0, temp);
                content.append(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content.toString();
    }

}
