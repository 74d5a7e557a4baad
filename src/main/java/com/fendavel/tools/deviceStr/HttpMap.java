/*
 * Builds the string maps that this SDK hands on about the running device and app. createHashMap
 * copies in the caller's entries and adds a basic device and app profile. An ext JSON can switch
 * os_type and add extra id fields. Every entry is then passed through URLSortAndEncode and a
 * native routine, and the result is stored under sign. createDeviceIdMap gathers a much larger
 * unsigned snapshot of hardware, settings, storage, battery and security-check results. Both read
 * static fields on other classes and the process-wide SDK instance, so the values those hold at
 * call time are what gets sent.
 */
package com.fendavel.tools.deviceStr;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.taldalia.game.util.CheckEmulatorUtils;
import com.taldalia.game.util.MobileInfoUtil;
import com.taldalia.game.util.NetAssistUtil;
import com.taldalia.game.util.SensorUtils;
import com.taldalia.game.util.SharedPreferencesUtils;
import com.taldalia.sdk.extension.plugin.utils.URLSortAndEncode;
import com.taldalia.game.util.Util;
import com.taldalia.game.utils.NativeUtils;
import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.log.TaldaLiaLog;
import com.fendavel.tools.ApplicationInformationUtils;
import com.fendavel.tools.utils.GPUUtils;
import com.fendavel.tools.utils.InterrogationUtils;
import com.fendavel.tools.utils.SyStemDataUtils;
import com.fendavel.tools.utils.util.AppSigning;
import com.fendavel.tools.utils.util.BlackPropertyUtils;
import com.fendavel.tools.utils.util.CarrierManagerUtil;
import com.fendavel.tools.utils.util.CheckSystemRoot;
import com.fendavel.tools.utils.util.DevStrUtil;
import com.fendavel.tools.utils.util.DeviceUtil;
import com.fendavel.tools.utils.util.EmulatorUtils;
import com.fendavel.tools.utils.util.FinidHook;
import com.fendavel.tools.utils.util.LeLanConfig;
import com.fendavel.tools.utils.util.PackageInfoUtils;
import com.fendavel.tools.utils.util.SecurityCheckUtil;
import com.fendavel.tools.utils.util.TimeUtil;
import com.fendavel.tools.utils.util.VirtualApkCheckUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpMap {
    /**
     * Lazily created single instance. The class keeps no per-instance state, so this field only
     * serves getInstance.
     */
    private  static HttpMap httpMap;
    private HttpMap(){}
    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static HttpMap getInstance(){
        if (httpMap==null){
            synchronized (HttpMap.class){
                if (httpMap==null){
                    httpMap=new HttpMap();
                }
            }
        }
        return httpMap;
    }
    /**
     * Returns a new map with the caller's entries copied in first. Any caller key that matches a
     * fixed key below, such as os_type or ts, is overwritten. A null maps just means no extra
     * entries.
     */
    public Map<String, String> createHashMap(Map<String, String> maps, Context context) {
        Map<String, String> params = new HashMap<>();
        if (maps != null)
            params.putAll(maps);
        // Reads the device string saved under dev_str in preferences, defaulting to empty. It is
        // sent and signed along with the rest.
        String phoneImei = (String) SharedPreferencesUtils.getParam(context, "dev_str", "");
        params.put("source_mod", "sdk");
        params.put("os_type", "1");
        // On an emulator, device_type gets a fixed label instead of brand plus model.
        params.put("device_type", EmulatorUtils.isEmulator(context) ? "模拟器" : DeviceUtil.getDeviceBrand() + " " + DeviceUtil.getSystemModel());
        params.put("os_ver", DeviceUtil.getSystemVersion());
        params.put("carrier", CarrierManagerUtil.getCellularOperatorType(context));
        params.put("network", String.valueOf(NetAssistUtil.getNetworkType(context)));
        // Only logs the current oaid and does not change the map.
        Log.d("xxxxxxxxxxx","oaid"+ApplicationInformationUtils.getInstance().getOaid());
        params.put("mac", DeviceUtil.getMac(context));
        // The ints from the XML lookup become their decimal text through concatenation with an
        // empty string.
        params.put("project_id", "" + Util.getIntDataFromXML(context, "LeLanProjectId"));
        params.put("app_id", "" + Util.getIntDataFromXML(context, "LeLanAppId"));
        params.put("is_visitor", "1");
        String imeiTemp = "";
        // The IMEI is looked up only when the channel dealer differs from the literal here. For
        // that channel, or when the lookup is empty, imei is sent as an empty string. equals is
        // called on the dealer, so a null dealer would throw.
        if (!TaldaLiaSDK.getInstance().getChannelDealer().equals("douyincloud")) {
            if (TextUtils.isEmpty(MobileInfoUtil.getIMEI(context))){
                imeiTemp="";
            }else{
                imeiTemp=MobileInfoUtil.getIMEI(context);
            }
        }
        params.put("imei", imeiTemp);
        params.put("android_id", ApplicationInformationUtils.getInstance().getAndroidId(TaldaLiaSDK.getInstance().getContext()));
        // TextUtils.isEmpty also treats null as empty, so a null oaid is sent as an empty string
        // rather than stored as null.
        params.put("oaid", TextUtils.isEmpty(ApplicationInformationUtils.getInstance().getOaid())? "" : ApplicationInformationUtils.getInstance().getOaid());
        params.put("wid", ApplicationInformationUtils.webId);
        // Turns a null stored value into an empty string before it is put.
        if (TextUtils.isEmpty(phoneImei)) phoneImei = "";
        params.put("dev_str", phoneImei);
        params.put("sdk_ver", TaldaLiaSDK.getInstance().getChannelInfo().getString("CHANNEL_SDK_VERSION_NAME"));
        params.put("ts", "" + SyStemDataUtils.getCurrentTime(context));
        TaldaLiaLog.d("SensorUtils.sensorData is "+SensorUtils.sensorData );
        // Sends whatever sensorData currently holds. If nothing has filled it yet, that is its
        // initial value.
        params.put("gyroscope",SensorUtils.sensorData);
        params.put("expand", ApplicationInformationUtils.expand);
        params.put("versionName", SyStemDataUtils.getVersionName(context));
        // Only an ext whose os_type is exactly "2" changes the map. idfa is then always put, and
        // it can be empty because optString returns "" for absent keys. caid is put only when
        // non-empty. Malformed JSON is caught and printed, so the map is still signed, just
        // without these fields.
        if (!TextUtils.isEmpty(ApplicationInformationUtils.getInstance().getExt())){
            //自定义渠道添加参数
            try {
                String ext = ApplicationInformationUtils.getInstance().getExt();
                TaldaLiaLog.d("HttpMap ext="+ext);
                JSONObject obj=new JSONObject(ext);
                String os_type = obj.optString("os_type");
                String idfa = obj.optString("idfa");
                String caid = obj.optString("caid");
                if (!TextUtils.isEmpty(os_type) && os_type.equals("2")){
                    //将ios的os_type替换以前的os_type
                    params.put("os_type", os_type);
                    //加上idfa和caid
                    params.put("idfa",idfa);
                    if (!TextUtils.isEmpty(caid)) params.put("caid",caid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The string covers every entry put so far, including caller and ext entries. sign itself
        // is not part of it.
        String str = URLSortAndEncode.sortAndEncode(params);
        // Encoded asterisks are turned back into literal '*' before signing. For example, a value
        // encoded as a%2Ab is signed as a*b. The contains check only skips a needless replace.
        if (str.contains("%2A")) {
            str = str.replace("%2A", "*");
        }
        // The native routine takes the context, the prepared string and a fixed key string. Its
        // result is the only entry added after the string is built.
        String sign = NativeUtils.getSign(context, str, "YOUR_SIGN_KEY");
        params.put("sign", sign);
        return params;
    }

    /**
     * Builds a fresh, unsigned map of identifiers, environment details and risk-check results.
     * context must be an Activity, because it is cast for the resolution lookup. Any other Context
     * fails with ClassCastException.
     */
    public Map<String, String> createDeviceIdMap(Context context,Map<String, Object>expandMap) {
        Map<String, String> params = new HashMap<>();
        params.put("serial_id", DeviceUtil.getDeviceSerial());
        params.put("bluetooth_address", DeviceUtil.getBluetoothAddress());
        params.put("sim1_imei", DeviceUtil.getIMEI(context, 0));
        params.put("sim2_imei", DeviceUtil.getIMEI(context, 1));
        params.put("sim_imer_operator", DeviceUtil.getOperators(context));
        params.put("cpu_cores", "" + DeviceUtil.getNumCores());
        params.put("cpu_name", DeviceUtil.getCpuName());
        params.put("cpu_freq", DeviceUtil.getCurCpuFreq());
        params.put("timezone", DeviceUtil.getTimeZone());
        params.put("os_model", DeviceUtil.getSystemModel());
        params.put("device_name", DeviceUtil.getDeviceBrand() + " " + DeviceUtil.getSystemModel());
        // getSDCardMemory and getTotalMemory are each called twice, once for the null check and
        // once for the value. A null result is sent as an empty string.
        params.put("sdcard_size", DeviceUtil.getSDCardMemory()[0] == null ? "" : DeviceUtil.getSDCardMemory()[0]);
        params.put("resolution", DeviceUtil.getDisplayMetrics((Activity) context));
        params.put("memory_size", DeviceUtil.getTotalMemory(context) == null ? "" : DeviceUtil.getTotalMemory(context));
        params.put("device_launch_time", DeviceUtil.getTimes());
        // Install times are looked up by short keys rather than package names, with "oneself" used
        // for this app. Each result is turned into text by concatenation.
        params.put("wx_install_time", ""+PackageInfoUtils.getAppInstallTime(context, "wechat"));
        params.put("qq_install_time", ""+PackageInfoUtils.getAppInstallTime(context,"qq"));
        params.put("zfb_install_time", ""+PackageInfoUtils.getAppInstallTime(context,"zhifubao"));
        params.put("tb_install_time", ""+PackageInfoUtils.getAppInstallTime(context,"taobao"));
        params.put("device_userName", Build.USER == null ? "" : Build.USER);
        params.put("app_install_time", ""+PackageInfoUtils.getAppInstallTime(context, "oneself"));
        params.put("country_code", DeviceUtil.getCurrenArea(context) == null ? "" : DeviceUtil.getCurrenArea(context));
        params.put("system_update_time", TimeUtil.formatUtcTimestamp(DeviceUtil.getSystemUpdateTime()));
        // wid and expand come from LeLanConfig here, whereas createHashMap reads them from
        // ApplicationInformationUtils. expand is skipped only when it equals the empty string. A
        // null expand is still put, because "".equals(null) is false.
        params.put("wid", LeLanConfig.webId);
        if (!"".equals(LeLanConfig.expand)) {
            params.put("expand", LeLanConfig.expand);
        }
        // The two emulator-only keys are absent, not empty, whenever the check reports a real
        // device.
        if (CheckEmulatorUtils.isEmulator(context)) {
            params.put("simulator_brand", EmulatorUtils.getSimulatorName(context));
            params.put("multi_simulator_id", EmulatorUtils.fetchShareDirectoryIdentity(context));
        }
        // Appends a percent sign to the level, so 80 is sent as "80%".
        params.put("batteryPercent", DevStrUtil.batteryLevel(context) +"%");
        params.put("chargeState", SecurityCheckUtil.getSingleInstance().checkIsUsbCharging(context));
        params.put("isRoot", ""+ CheckSystemRoot.checkRoot(context));
        // Checks by package name whether the listed root-management app is installed.
        params.put("isMagisk", ""+ PackageInfoUtils.isAppExist("com.topjohnwu.magisk"));
        params.put("totalSpace", DeviceUtil.getTotalSpaceExternalStorage());
        params.put("freeSpace", DeviceUtil.getFreeSpaceExternalStorage());
        params.put("band", DeviceUtil.getBrand());
        params.put("batteryStatus", DeviceUtil.getBatteryStatus(context));
        params.put("batteryPlugged", DeviceUtil.getBatteryPlugged(context));
        params.put("brightness", DeviceUtil.getBrightness(context));
        params.put("mockLoc", DeviceUtil.getMockLocation(context));
        params.put("proxyV2", DeviceUtil.getProxyV2(context));
        params.put("device_manufacturer", DeviceUtil.getManufacturer());
        params.put("device_model", DeviceUtil.getSystemModel());
        // From here most lookups use the SDK's stored context instead of the context argument.
        // sensor_count and sensorsInfo carry the same getSensorSize value, and mockLoc and
        // allowMockLocation both come from getMockLocation.
        params.put("sensor_count",DeviceUtil.getSensorSize(TaldaLiaSDK.getInstance().getContext()));
        params.put("mediaDrmId", DeviceUtil.getMediaDrmId(TaldaLiaSDK.getInstance().getContext()));
        params.put("vbMetaDigest", DeviceUtil.getVbMetaDigest(TaldaLiaSDK.getInstance().getContext()));
        params.put("vpn", String.valueOf(DeviceUtil.isVpn(TaldaLiaSDK.getInstance().getContext())));
        params.put("deviceInfoTampered", String.valueOf(DeviceUtil.isDeviceInfoTampered()));
        params.put("batteryTemp", String.valueOf(DeviceUtil.getBatteryTemperature(TaldaLiaSDK.getInstance().getContext())));
        params.put("batteryTotalCapacity", DeviceUtil.getBatteryCapacity(TaldaLiaSDK.getInstance().getContext()));
        params.put("androidVersion", DeviceUtil.getAndroidVersion());
        params.put("sdkVersion", String.valueOf(DeviceUtil.getApiVersion()));
        params.put("kernelVersion", DeviceUtil.getKernelVersion());
        params.put("fingerprint", DeviceUtil.getFingerprint());
        params.put("screenBrightness", String.valueOf(DeviceUtil.getScreenBrightness(TaldaLiaSDK.getInstance().getContext())));
        params.put("screenOffTimeout", String.valueOf(DeviceUtil.getScreenOffTimeout(TaldaLiaSDK.getInstance().getContext())));
        params.put("abiType", DeviceUtil.getPrimaryAbi());
        params.put("totalMemory", String.valueOf(DeviceUtil.getDeviceTotalMemory(TaldaLiaSDK.getInstance().getContext())));
        params.put("availableMemory", String.valueOf(DeviceUtil.getDeviceAvailableMemory(TaldaLiaSDK.getInstance().getContext())));
        params.put("totalStorage", String.valueOf(DeviceUtil.getDeviceTotalStorage()));
        params.put("availableStorage", String.valueOf(DeviceUtil.getDeviceAvailableStorage()));
        params.put("sensorsInfo", DeviceUtil.getSensorSize(TaldaLiaSDK.getInstance().getContext()));
        params.put("adbEnabled", String.valueOf(DeviceUtil.isAdbEnabled(TaldaLiaSDK.getInstance().getContext())));
        params.put("developmentSettingEnabled", String.valueOf(DeviceUtil.isDevelopmentSettingEnabled(TaldaLiaSDK.getInstance().getContext())));
        params.put("httpProxy",  DeviceUtil.getHttpProxy());
        params.put("allowMockLocation", DeviceUtil.getMockLocation(TaldaLiaSDK.getInstance().getContext()));
        params.put("accessibilityEnabled", String.valueOf(DeviceUtil.isAccessibilityEnabled(TaldaLiaSDK.getInstance().getContext())));
        params.put("touchExplorationEnabled", String.valueOf(DeviceUtil.isTouchExplorationEnabled(TaldaLiaSDK.getInstance().getContext())));
        // A fixed literal sent with every map.
        params.put("dev_str_ver", "1.0.0");
        params.put("is_farm_device", String.valueOf(BlackPropertyUtils.isFarmDevice(TaldaLiaSDK.getInstance().getContext())));
        params.put("is_group_control_device", String.valueOf(BlackPropertyUtils.isGroupControlDevice(TaldaLiaSDK.getInstance().getContext())));
        params.put("is_motherboard_device", String.valueOf(BlackPropertyUtils.isMainboardDevice(TaldaLiaSDK.getInstance().getContext())));
        params.put("is_use_modification_tool", String.valueOf(BlackPropertyUtils.isModifiedDevice(TaldaLiaSDK.getInstance().getContext())));
        params.put("is_cloud_device", String.valueOf(BlackPropertyUtils.isCloudPhone(TaldaLiaSDK.getInstance().getContext())));
        // getGpuInfo is called twice. When it returns null, all three GPU keys are omitted. When a
        // key is missing from the returned map, concatenation sends the text "null", so gpuVendor
        // becomes "null".
        if (GPUUtils.getInstance().getGpuInfo()!=null){
            Map<String,Object> gpuMap = GPUUtils.getInstance().getGpuInfo();
            params.put("gpuVendor", gpuMap.get("gpuVendor")+"");
            params.put("gpuRenderer", gpuMap.get("gpuRenderer")+"");
            params.put("gpuVersion", gpuMap.get("gpuVersion")+"");
        }
        // For the channel isOppoChannel reports, the hook, multi-run and risk-app checks are not
        // run and their keys are sent as empty strings.
        if (InterrogationUtils.isOppoChannel()){
            params.put("isHook", "");
            params.put("isMultiRun", "");
            params.put("riskApp", "");
        }else {
            params.put("isHook", "" + FinidHook.isHook(context));
            params.put("isMultiRun", "" + VirtualApkCheckUtil.getSingleInstance().isMulti(context));
            // Any exception from the package scan is swallowed, which leaves riskApp absent rather
            // than empty.
            try {
                params.put("riskApp", PackageInfoUtils.getPackagesInfo(context).toString());
            } catch (Exception e) {
            }
        }
        // Each security-check result is turned into its text form by concatenation with an empty
        // string, for example "true" or "false".
        params.put("isXposed", "" + SecurityCheckUtil.getSingleInstance().isXposedExistByThrow());
        params.put("isFride", ""+ SecurityCheckUtil.getSingleInstance().checkRunningProcesses(context));
        params.put("isDebugger", ""+ SecurityCheckUtil.getSingleInstance().checkIsDebuggerConnected());
        params.put("packageSignInfo", AppSigning.getMD5(context));
        // The last group adds area, startup time, input methods, brightness and Wi-Fi SSID. Unlike
        // createHashMap, the returned map carries no sign entry.
        params.put("dev_area", DevStrUtil.getAddress(context));
        params.put("phoneStartTime", DevStrUtil.getSystemStartupTime());
        params.put("inputMethodList", DevStrUtil.getInputList(context));
        params.put("curBrightness", ""+ DevStrUtil.getSystemBrightness(context));
        params.put("maxBrightness", ""+DevStrUtil.getMaxBrightness(context));
        params.put("wifiName", DevStrUtil.getConnectWifiSsid(context));

        return params;
    }
}
