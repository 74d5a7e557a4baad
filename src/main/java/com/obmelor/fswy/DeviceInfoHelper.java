/*
 * Builds one newline-separated text of key=value pairs from the ApplicationInformationUtils
 * singleton, writes it to the debug log under the "wlxq" tag, and shows a short toast. The pairs
 * cover identifiers, package and version details, network type, channel parameters and device
 * name. Nothing is returned, so logcat is the only place the values can be read.
 */
package com.obmelor.fswy;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fendavel.tools.ApplicationInformationUtils;

public class DeviceInfoHelper {
    public static void getAllInfo(Context context) {
        // Each getter result is appended as-is, so a null result shows up as the text "null". The
        // last pair, deviceName, gets no trailing newline.
        String deviceinfostr = "";
        deviceinfostr += "oaid=" + ApplicationInformationUtils.getInstance().getOaid() + "\n";
        deviceinfostr += "imei=" + ApplicationInformationUtils.getInstance().getImei(context) + "\n";
        deviceinfostr += "androidId=" + ApplicationInformationUtils.getInstance().getAndroidId(context) + "\n";
        deviceinfostr += "dev_str=" + ApplicationInformationUtils.getInstance().getDevStr(context) + "\n";
        deviceinfostr += "apckageName=" + ApplicationInformationUtils.getInstance().getPackageName(context) + "\n";
        deviceinfostr += "mac=" + ApplicationInformationUtils.getInstance().getMac(context) + "\n";
        deviceinfostr += "apkName=" + ApplicationInformationUtils.getInstance().getApkName(context) + "\n";
        deviceinfostr += "sdkVer=" + ApplicationInformationUtils.getInstance().getSdkVer(context) + "\n";
        deviceinfostr += "apkVer=" + ApplicationInformationUtils.getInstance().getApkVer(context) + "\n";
        deviceinfostr += "osVer=" + ApplicationInformationUtils.getInstance().getOsVer() + "\n";
        deviceinfostr += "netWorkType=" + ApplicationInformationUtils.getInstance().getNetwork(context) + "\n";
        deviceinfostr += "rhParams=" + ApplicationInformationUtils.getInstance().getRHParams(context) + "\n";
        deviceinfostr += "channelADParams=" + ApplicationInformationUtils.getInstance().getChannelADParams(context) + "\n";
        deviceinfostr += "deviceName=" + ApplicationInformationUtils.getInstance().getDeviceName(context);
        Log.d("wlxq", deviceinfostr);
        // Toast.makeText needs a thread with a Looper, so this method is meant to be called from
        // the UI thread. The message says the info was read and that details are in logcat.
        Toast.makeText(context, "获取信息成功，详细信息请查看logcat打印", Toast.LENGTH_SHORT).show();
    }

}
