/*
 * Runs on a background thread: it reads the asset "_base_setting.json" and takes the host part of
 * its "check_apk_path" value. It then resolves that host by DNS and stores the address in
 * DataCollector's checkAPKPathIP field. Every failure is only logged, and the field keeps its old
 * value.
 */
package com.obmelor.fswy;

import android.content.Context;
import android.util.Log;

import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

class DomainParseThread extends Thread
{
    private static final String tag = "wlxq";
    private Context ctx;

    public DomainParseThread(Context _ctx)
    {
        ctx = _ctx;
    }

    /**
     * The DNS lookup in InetAddress.getByName is network I/O, which Android refuses on the main
     * thread, hence the Thread subclass.
     */
    @Override
    public void run()
    {
        String config = XPlanUtils.getTextFromAssets(ctx, "_base_setting.json");
        try
        {
            JSONObject json = new JSONObject(config);
            if (json.has("check_apk_path"))
            {
                String domainpath = json.getString("check_apk_path");
                String strPatt01;
                strPatt01 = "[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)";
                Pattern p01 = Pattern.compile(strPatt01, Pattern.CASE_INSENSITIVE);
                Matcher m01 = p01.matcher(domainpath);
                // If nothing matches, group() throws IllegalStateException, which the catch below
                // logs.
                m01.find();
                String domain = m01.group();
                InetAddress ip = InetAddress.getByName(domain);
                DataCollector.GetInstance().checkAPKPathIP = ip.getHostAddress();
                Log.d(tag, String.format("域名解析成功,域名[%s],IP[%s]",domain,ip.getHostAddress().toString()));
            }else{
                Log.d(tag, "域名解析失败，不存在check_apk_path");
            }
        }catch (Exception e){
            Log.e(tag, "域名解析失败："+e.getMessage());
        }
    }
}
