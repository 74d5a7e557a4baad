/*
 * Resolves a device id through a fixed fallback chain: the preference key JSUNIQUEID first, then a
 * hidden .jsunique file at the external storage root, then a POST to the device-id URL. A later
 * source is consulted only when the earlier one yields an empty string. The file is touched only
 * when write-storage permission is granted and storage is mounted. A server-issued id is written
 * back to both preferences and the file. The timestamp-based fallback ids go to the caller without
 * being stored, so the next lookup tries the server again. The synchronous overload stops before
 * the network step.
 */
package com.rentetix.master.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.rentetix.master.callback.CYMasterCallBack;
import com.rentetix.master.callback.CYMasterHttpCallBack;
import com.rentetix.master.entity.CYMasterErrorInfo;
import com.rentetix.master.http.CYMasterAsyTask;
import com.rentetix.master.http.CYMasterHttp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device unique id: cached in preferences, mirrored to a file on external storage, requested from the server otherwise.
 */

@SuppressWarnings(value = {"deprecation"})
public class JSUniqueIDUtil {

    /**
     * get device id , if not exist create new one
     * @param context
     * @param callBack
     */
    public static void getUniqueId(final Context context,final CYMasterCallBack<String> callBack) {
        // A non-empty cached value wins immediately and no file or network work happens.
        final String uniqueid=AppPreference.getInstance(context).getString("JSUNIQUEID","");
        if(TextUtils.isEmpty(uniqueid)){
            // Both the permission check and a non-empty storage root are required; without either,
            // the file step is skipped and the id comes from the server.
            if(verifyStoragePermissions(context)&&!TextUtils.isEmpty(getSDPath())){
                // The read runs through AsyncTask.execute, so this callback, and any callBack call
                // made from it, arrives on a background thread rather than the caller's.
                readFile(getSDPath()+ File.separator+".jsunique", new CYMasterCallBack<String>() {
                    @Override
                    public void onSuccess(String message) {
                        Log.d("TAG","read result: "+message);
                        // A missing or unreadable file reads as an empty string, which sends the
                        // lookup on to the server.
                        if(!TextUtils.isEmpty(message)){
                            // Copying the file value into preferences lets later calls return from
                            // the first check without touching storage.
                            AppPreference.getInstance(context).putString("JSUNIQUEID",message);
                            callBack.onSuccess(message);
                        }else{
                            requestUniqueId(context,callBack);
                        }
                    }

                    @Override
                    public void onFailed(final CYMasterErrorInfo masterErrorInfo) {
                        callBack.onFailed(masterErrorInfo);
                    }
                });
            }else{
                Log.d("TAG","requestUniqueId");
                requestUniqueId(context,callBack);
            }
        }else{
            Log.e(LogUtil.TAG,"uniqueid:"+uniqueid);
            callBack.onSuccess(uniqueid);
        }
    }

    private static void requestUniqueId(final Context context,final CYMasterCallBack<String> callBack){
        HashMap<String, Object> paramsMap = new HashMap<>();
        // The same prefix is used for the locally built fallback ids below.
        paramsMap.put("prefix", "examplegames_");
        CYMasterAsyTask.newInstance().doPost(CYMasterHttp.URL_DEVICEID, paramsMap, new CYMasterHttpCallBack() {
            @Override
            public void onResponse(final String responses) {
                Log.e("tag","responses---:"+responses);
                try {
                    final JSONObject response = new JSONObject(responses);
                    // Only a code of "1" counts as success; any other code still reports
                    // onSuccess, but with a fallback id.
                    if (response.getString("code").equals("1")) {
                        Log.e("tag", "response:" + responses);
                        // The id is cached before the file write and the callback, so a caller
                        // that queries right after onSuccess already finds it in preferences.
                        AppPreference.getInstance(context).putString("JSUNIQUEID",response.getJSONObject("data").getString("unique_id"));
                        String path=getSDPath();
                        if(verifyStoragePermissions(context)&&!TextUtils.isEmpty(path)){
                            // writeFile only queues the write, so the file may not exist yet when
                            // callBack.onSuccess runs on the next line.
                            writeFile(path+ File.separator+".jsunique",response.getJSONObject("data").getString("unique_id"));
                        }
                        callBack.onSuccess(response.getJSONObject("data").getString("unique_id"));
                    } else {
                        // For example, if System.currentTimeMillis() returns 1700 the caller gets
                        // examplegames_1700; it is not stored, so repeated failures give different
                        // ids.
                        callBack.onSuccess("examplegames_" + System.currentTimeMillis());
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                    callBack.onSuccess("examplegames_" + System.currentTimeMillis());
                }

            }

            @Override
            public void onCancel() {
                Log.e(LogUtil.TAG,"request device id fail");
                // A cancelled request is also reported as success with a fallback id, so
                // requestUniqueId never reports through onFailed.
                callBack.onSuccess("examplegames_" + System.currentTimeMillis());
            }
        });
    }

    /**
     * Get UNIQUEID
     * @param context
     * @return The cached or stored unique id, or an empty string.
     */
    public static String getUniqueId(final Context context) {
        // Runs on the calling thread and does file I/O when the preference is empty; it never
        // contacts the server and returns an empty string when neither source has a value.
        String uniqueid=AppPreference.getInstance(context).getString("JSUNIQUEID","");
        if(TextUtils.isEmpty(uniqueid)){
            if(verifyStoragePermissions(context)&&!TextUtils.isEmpty(getSDPath())){
                // The file value is returned as is and, unlike the callback overload, is not
                // copied into preferences.
                uniqueid=readFile(getSDPath()+File.separator+".jsunique");
                return uniqueid;
            }

        }
        return uniqueid;
    }

    // Returns the external storage root as a string, or an empty string when the storage state is
    // anything other than mounted.
    public static String getSDPath(){
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED); // Determine whether an SD card exists

        if (sdCardExist)
            sdDir = Environment.getExternalStorageDirectory();// Get Root Directory of SD Card

        if(sdDir==null){
            return "";
        }

        try{
            return sdDir.toString();
        }catch (Exception e){
        }

        return "";
    }

    // Only checks the permission and never requests it, so a denied permission quietly disables
    // the file steps.
    public static   boolean verifyStoragePermissions(Context mContext) {
        /** Check permissions*/
        int permission = ActivityCompat.checkSelfPermission(mContext,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        if (permission != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    // Returns true as soon as the write is queued on AsyncTask's executor; failures to create or
    // write the file are only printed and never reach the caller.
    public static boolean writeFile(final String path,final String content){

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                File file =new File(path);
                // Missing parent directories are created first so the output stream can open the
                // file.
                File fileparent=new File(file.getParent());
                if(!fileparent.exists()){
                    fileparent.mkdirs();
                }
                if(!file.exists()){
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                BufferedOutputStream out=null;
                try {
                    // Opening without append truncates the file, so it holds only the latest id.
                    out=new BufferedOutputStream(new FileOutputStream(file));
                    out.write(content.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if(out!=null){
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        return true;
    }

    // Blocking read that returns an empty string when the path does not exist or names a
    // directory.
    public static String readFile(final String path){
        String text="";
        File file =new File(path);
        if(!file.exists()){
            return "";
        }
        if(file.isFile()){
            BufferedInputStream in=null;
            StringBuilder sb=new StringBuilder();
            try {
                in=new BufferedInputStream(new FileInputStream(file));
                byte[] temp=new byte[1024];
                int len=0;
                // Each chunk of up to 1024 bytes is decoded with the platform default charset and
                // appended.
                while((len=in.read(temp))>0){
                    sb.append(new String(temp,0,len));
                }
                text=sb.toString();
            }catch (Exception e){
                e.printStackTrace();
                // On a read error the bytes gathered so far are still returned.
                text=sb.toString();
            }finally {
                if(in!=null){
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return text;
    }

    // Wraps the blocking read in AsyncTask.execute; it only ever calls onSuccess, passing an empty
    // string for a missing file.
    private static void readFile(final String path,final CYMasterCallBack<String> callBack){

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(readFile(path));
            }
        });

    }
}
