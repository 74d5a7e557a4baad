/*
 * Turns raw server responses into SDK entity objects. The login parser checks the response code
 * and copies fields from the data object into a user-info object. It then saves the access token
 * to preferences and reports the outcome through the callback, also returning the object. The pay
 * parser only checks that the response is valid JSON and returns an empty pay-info object.
 */
package com.rentetix.master.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.rentetix.master.callback.CYMasterCallBack;
import com.rentetix.master.entity.CYMasterErrorInfo;
import com.rentetix.master.entity.pay.CYMasterGotPayInfo;
import com.rentetix.master.entity.user.CYMasterGotUserInfo;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtil
{
    /**
     * Throws only for an empty response; every later exception is caught, logged and turned into a
     * null return, and if it happens before a callback call, neither onSuccess nor onFailed is
     * invoked.
     */
    public static CYMasterGotUserInfo parseLoginResponse(final Context context,final String response,final CYMasterCallBack<CYMasterGotUserInfo> callBack) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            throw new JSONException("");
        }
        CYMasterGotUserInfo cyMasterGotUserInfo=null;
        try {
         cyMasterGotUserInfo = new CYMasterGotUserInfo();
        JSONObject jsonObject = new JSONObject(response);
            // Status is set to "0" on every parsed response, successful or not.
            cyMasterGotUserInfo.setStatus("0");
            if(jsonObject.getString("code").equals("1"))
            {
                cyMasterGotUserInfo.setToken(jsonObject.getJSONObject("data").optString("access_token"));
                cyMasterGotUserInfo.setAge(jsonObject.getJSONObject("data").optInt("age"));
                cyMasterGotUserInfo.setUser_id(jsonObject.getJSONObject("data").optString("user_id"));
                cyMasterGotUserInfo.setUserName(jsonObject.getJSONObject("data").optString("username"));
                String env = jsonObject.getJSONObject("data").optString("env");
                // Missing env falls back to "produce", since optString returns an empty string for
                // an absent key.
                cyMasterGotUserInfo.setEnv(TextUtils.isEmpty(env) ? "produce" : env);
                String user_id_token = jsonObject.getJSONObject("data").optString("user_id_token");
                cyMasterGotUserInfo.setUser_id_token(TextUtils.isEmpty(user_id_token) ? "" : user_id_token);
                cyMasterGotUserInfo.setTimestamp(jsonObject.getJSONObject("data").optString("timestamp"));

                // The token is stored before any later field can fail, so a response missing
                // reg_time still updates the saved token even though the method returns null.
                AppPreference.getInstance(context).setAccessToken(cyMasterGotUserInfo.getToken());

                // pay_times and session_id are read from the top-level object, not from data.
                if(jsonObject.has("pay_times")){
                    cyMasterGotUserInfo.setPay_times(jsonObject.getInt("pay_times"));
                }else{
                    cyMasterGotUserInfo.setPay_times(0);
                }

                if(jsonObject.getJSONObject("data").has("is_register")&&jsonObject.getJSONObject("data").getInt("is_register")==1){
                    cyMasterGotUserInfo.setRegister(true);
                }

                if(jsonObject.has("session_id")){
                    cyMasterGotUserInfo.setSession_id(jsonObject.getString("session_id"));
                }

                if(jsonObject.getJSONObject("data").has("extra")){
                    cyMasterGotUserInfo.setExtra(jsonObject.getJSONObject("data").getString("extra"));
                }

                if(jsonObject.getJSONObject("data").has("channel_uid")){
                    cyMasterGotUserInfo.setChanenelUid(jsonObject.getJSONObject("data").getString("channel_uid"));
                }

                // reg_time is required: getString throws when it is absent, which skips onSuccess
                // and returns null, while a value not matching the pattern yields an empty
                // register time instead.
                cyMasterGotUserInfo.setRegister_time(date2TimeStamp(jsonObject.getJSONObject("data").getString("reg_time"),"yyyy-MM-dd HH:mm:ss"));
                callBack.onSuccess(cyMasterGotUserInfo);

            }
            else{
                String msg=jsonObject.optString("msg");
                // A non-numeric code becomes 0 via optInt; the partly filled object is still
                // returned, non-null, after onFailed.
                callBack.onFailed(new CYMasterErrorInfo(jsonObject.optInt("code"),TextUtils.isEmpty(msg)?"登录失败":msg));
            }
       } catch (Exception e) {
            Log.e(LogUtil.TAG,e.toString());
            cyMasterGotUserInfo=null;
        }
        return cyMasterGotUserInfo;
    }

    private static String date2TimeStamp(final String date_str,final String format){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Converts milliseconds to whole seconds by integer division, so a parsed instant of
            // 1500 ms becomes "1"; the text is read in the default time zone of SimpleDateFormat.
            return String.valueOf(sdf.parse(date_str).getTime()/1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  "";
    }

    public static CYMasterGotPayInfo parsePayResponse(final  String response) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            throw new JSONException("");
        }
        // The returned object has no fields filled from the response.
        CYMasterGotPayInfo payInfo = new CYMasterGotPayInfo();
        // Parsed only to reject malformed JSON
        new JSONObject(response);

        return payInfo;
    }

}
