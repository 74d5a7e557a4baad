/*
 * Bridges a Unity game to Android services through one eagerly created singleton, whose public
 * methods the game calls by name, either directly or through the reflective javaCallInt and
 * javaCallVoid. initialize (or setContext) must run first: it stores the GameMainActivity in
 * context and creates the permission and upload helpers, and most other methods read these fields.
 * Work that touches views, brightness, dialogs or activities is posted to the UI thread with
 * runOnUiThread, while queries such as screen size, memory, CPU data and installed packages run on
 * the caller's thread. Results go back either as return values or, for permission requests, as
 * UnitySendMessage calls to the SdkGameObject object.
 */
package com.obmelor.fswy;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.obmelor.fswy.emulator.EmulatorCheckUtil;
import com.obmelor.fswy.input.InputDialogManager;
import com.obmelor.fswy.input.InputDialogSetting;
import com.obmelor.fswy.permissions.OnPermission;
import com.obmelor.fswy.permissions.PermissionConstant;
import com.obmelor.fswy.permissions.XXPermissions;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivityAdapter {

    public String channelId;            //渠道id(渠道名称)
    public String subChannelId;         //渠道子id(渠道包编号ID)

    private GameMainActivity context;
    /**
     * Created when the class loads; the private constructor leaves every other field at its
     * default until initialize or setContext runs.
     */
    private static UnityPlayerActivityAdapter instance = new UnityPlayerActivityAdapter();
    /**
     * Brightness that ResetLight restores; the starting value of 150 is replaced in initialize by
     * the screen brightness read at that moment.
     */
    private int defaultLigt = 150;
    /**
     * Last level passed to SetLight; the posted runnable reads this field when it runs rather than
     * a captured copy.
     */
    private int settingLigt = 30;
    private static String TAG = "wlxq";
    /**
     * Shared by both ShowInputDialog variants; each call replaces it before posting, and the
     * posted runnable reads the field when it executes, so it shows whichever setting was stored
     * last.
     */
    private InputDialogSetting setting;

    /**
     * Created only in initialize; the upload, download, cancel, sign-key and initUpload methods
     * dereference it, so they must be called after initialize.
     */
    private CosImageManager cosManager = null;//腾讯Cos管理类
    /**
     * Created in initialize from the activity; requestPermissionInner uses it only on API 23 and
     * above.
     */
    private XXPermissions permissionsManager = null;//动态申请权限管理类
    private UnityPlayerActivityAdapter() {
    }

    /**
     * 得到sd卡的可用空间大小（字节）
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private long getAvailableBytes() {
        // Measures the file system that holds the primary external storage directory.
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // From API 18 the free byte count is available directly as a long.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return fs.getAvailableBytes();
        }
        // Older APIs report only block counts; casting to long before multiplying keeps large
        // volumes from overflowing int, e.g. 1,000,000 blocks of 4096 bytes is 4,096,000,000
        // bytes, above Integer.MAX_VALUE.
        return ((long) fs.getAvailableBlocks()) * fs.getBlockSize();
    }


    public static UnityPlayerActivityAdapter getInstance() {
        return instance;
    }

    /**
     * 获得Json配置文件
     *
     * @return Json
     */
    public static String loadJson(String url) {
        // Reads the whole response of a URL as text by appending every line without its line
        // break, so a body with the lines "{" and "}" comes back as "{}". On a malformed URL or
        // any I/O failure the stack trace is printed and whatever was read so far, possibly "", is
        // returned instead of throwing. It blocks until the stream ends.
        StringBuilder json = new StringBuilder();
        BufferedReader in = null;
        try {
            URL urlObject = new URL(url);
            URLConnection uc = urlObject.openConnection();
            in = new BufferedReader(new InputStreamReader(uc.getInputStream()));
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                json.append(inputLine);
            }
            in.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return json.toString();

    }

    /**
     * 请求权限（单独权限或整个权限组），结果通过UnitySendMessage回调给SdkGameObject
     *
     * @param single 单独权限true，或者权限组一起请求false
     * @param args   请求的权限
     */
    private void requestPermissionInner(boolean single, String... args) {
        // Before API 23 permissions are granted at install time, so success is reported at once
        // with an empty key and the manager is not used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            UnityPlayer.UnitySendMessage("SdkGameObject", "PermissionGranted", "");
            return;
        }
        // The permissions must be registered on the manager before request is called below.
        if (single) {
            permissionsManager.permission(args);
        } else {
            // For a group request the single argument names a group, and PermissionConstant
            // expands it into its permission list; only args[0] is used.
            String[] permissionGroup = PermissionConstant.getGroup(args[0]);
            permissionsManager.permission(permissionGroup);
        }

        // The first argument, the permission or group name, is the key echoed back in the granted,
        // part-granted and all-failed messages.
        final String grantResultKey = args[0];
        permissionsManager.request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                // isAll true means every requested permission was granted; otherwise only some
                // were, and PermissionPartGranted is sent along with a short toast.
                if (isAll) {
                    UnityPlayer.UnitySendMessage("SdkGameObject", "PermissionGranted", grantResultKey);
                } else {
                    UnityPlayer.UnitySendMessage("SdkGameObject", "PermissionPartGranted", grantResultKey);
                    Toast.makeText(context, "部分权限未正常授予", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                // quick is treated as the permanently-denied case: Unity gets PermissionAllFailed
                // with the key, and the user is told to grant the permission by hand.
                if (quick) {
                    Toast.makeText(context, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                    UnityPlayer.UnitySendMessage("SdkGameObject", "PermissionAllFailed", grantResultKey);
                } else {
                    Toast.makeText(context, "获取权限失败", Toast.LENGTH_SHORT).show();
                    // Joins the denied names with '|', e.g. denied [A, B, C] becomes "A|B|C"; this
                    // list, not the key, is what PermissionPartFailed receives.
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < denied.size(); ++i) {
                        if (i != denied.size() - 1) {
                            sb.append(denied.get(i) + "|");
                        } else {
                            sb.append(denied.get(i));
                        }
                    }
                    UnityPlayer.UnitySendMessage("SdkGameObject", "PermissionPartFailed", sb.toString());
                }
            }
        });
    }

    /**
     * Classifies the active connection as "WIFI", "2G", "3G", "4G" or a raw subtype name, and
     * returns "" when nothing is connected or the connection is neither Wi-Fi nor mobile. The
     * getNetworkType method further down differs from this one only in letter case and delegates
     * to DataCollector instead.
     */
    public String GetNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            //WIFI
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            // MOBILE
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The subtype name is kept for the default branch, which returns it unchanged
                // unless it matches one of three names treated as 3G, compared without regard to
                // case.
                String netType = activeNetInfo.getSubtypeName();
                // Known radio subtypes map straight to a generation label; any subtype not listed
                // falls through to the default branch.
                switch (activeNetInfo.getSubtype()) {
                    // 2G
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";
                    // 3G
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3G";
                    // 4G
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    //
                    default:
                        // ~ 3G
                        if (netType.equalsIgnoreCase("TD-SCDMA")
                                || netType.equalsIgnoreCase("WCDMA")
                                || netType.equalsIgnoreCase("CDMA2000")) {
                            return "3G";
                        } else {
                            return netType;
                        }
                }
            }
        }
        return "";
    }

    /**
     * 隐藏键盘
     */
    public void HideInputDialog() {
        // Posted to the UI thread because the dialog is a view owned by the activity.
        context.runOnUiThread(new Runnable() {
            public void run() {
                InputDialogManager.GetInstance().Hide();
            }
        });
    }

    /**
     * 恢复屏幕亮度
     */
    public void ResetLight() {
        context.runOnUiThread(new Runnable() {
            public void run() {
                // Clamps the stored default into the range 50 to 200 before applying it, e.g. a
                // default of 30 is raised to 50 and 255 is lowered to 200.
                int newLight = defaultLigt < 50 ? 50 : defaultLigt;
                newLight = newLight > 200 ? 200 : newLight;
                BrightnessUtil.setBrightness(context, newLight);
            }
        });

    }

    /**
     * 安装程序
     */
    public void RunDownloadApk(final String path) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file:///" + path), "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        });
    }

    /**
     * 客户端调用
     * 例如：com.obmelor.fswy.UnityPlayerActivityAdapter.getInstance().SdkCallFunc("{'funname':'ChangeAccount', 'args':''} ");
     */
    public String SdkCallFunc(String call) {
        // Parses a JSON command of the form {"funname": ..., "args": ...}; on a parse error
        // funname stays "" and args becomes "", so no branch below matches.
        Log.d(TAG, "SdkCallFunc[" + call + "]");
        String funname = "";
        String args;
        String strArr[] = null;
        try {
            JSONObject obj = new JSONObject(call);
            funname = obj.getString("funname");
            args = obj.getString("args");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "SdkCallFunc Error");
            args = "";
        }
        if (args != null) {
            // Splits args into '#'-separated parts, e.g. "a#b" gives ["a", "b"].
            strArr = args.split("#");
        }
        try {
            // Only "ChangeAccount" reaches a branch, which posts a runnable to the UI thread;
            // every input ends with "" being returned.
            if (funname.equals("ChangeAccount")) {
                context.runOnUiThread(new Runnable() {
                    public void run() {

                    }

                });
            }

        } catch (Exception e) {
        }

        return "";
    }

    /**
     * 发送设备激活信息
     */
    public void SendDeviceActiveData() {
        // Forwards to DataCollector, which initialize sets up with the activity.
        DataCollector.GetInstance().SendDeviceActiveData();
    }

    /*************************************************************************************************
     * ====================================================================************
     *
     * @Description 设置屏幕亮度
     */
    public void SetLight(int setting) {
        // Stores the level so the runnable, which reads the field on the UI thread, applies the
        // latest value; unlike ResetLight, the value is not clamped.
        this.settingLigt = setting;
        context.runOnUiThread(new Runnable() {
            public void run() {
                BrightnessUtil.setBrightness(context, settingLigt);
            }
        });

    }

    /*************************************************************************************************
     * ====================================================================************
     *
     * @Description 显示弹出软键盘
     */
    @SuppressLint("NewApi")
    public void ShowInputDialog(int fromId, int keyboardType, int x, int y, int fontSize, int gravity, int width,
                                String text) {
        // Fills a fresh setting from the arguments with background colour 0; ShowInputDialogWhite
        // below differs only in using 1.
        setting = new InputDialogSetting();
        setting.setFromId(fromId);
        setting.setKeyboardType(keyboardType);
        setting.setX(x);
        setting.setY(y);
        setting.setFontSize(fontSize);
        setting.setGravity(gravity);
        setting.setWidth(width);
        setting.setText(text);
        setting.setBgcolor(0);
        context.runOnUiThread(new Runnable() {
            public void run() {
                InputDialogManager.GetInstance().Show(context, setting);
            }

        });
    }

    /*************************************************************************************************
     * ====================================================================************
     *
     * @Description 显示弹出软键盘（背景色1）
     */
    @SuppressLint("NewApi")
    public void ShowInputDialogWhite(int fromId, int keyboardType, int x, int y, int fontSize, int gravity, int width,
                                     String text) {
        setting = new InputDialogSetting();
        setting.setFromId(fromId);
        setting.setKeyboardType(keyboardType);
        setting.setX(x);
        setting.setY(y);
        setting.setFontSize(fontSize);
        setting.setGravity(gravity);
        setting.setWidth(width);
        setting.setText(text);
        setting.setBgcolor(1);
        context.runOnUiThread(new Runnable() {
            public void run() {
                InputDialogManager.GetInstance().Show(context, setting);
            }

        });
    }

    /*************************************************************************************************
     * ====================================================================************
     *
     * @Description dip 转 px
     */
    public int dip2px(float dipValue) {
        // Needs context, so it only works after initialize or setContext.
        return SYUtil.dip2px(context, dipValue);
    }

    /*************************************************************************************************
     * ====================================================================************
     *
     * @Description px 转 dip
     */
    public int px2dip(float pxValue) {
        return SYUtil.px2dip(context, pxValue);
    }

    public void setContext(GameMainActivity context) {
        // Replaces the stored activity outright, whereas initialize keeps one that is already set.
        this.context = context;
    }

    /**
     * 获取系统 API 版本号
     */
    public int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }


    /*************************************************************************************************
     * ====================================================================************
     *
     * @Description 是否存在此方法
     */
    public boolean hasMethod(String methodName) {
        // Matches the names of public methods, including inherited ones such as those of Object,
        // without regard to case and ignoring parameters, so "TOSTRING" returns true. A true
        // result does not mean javaCallInt can call the method, since that lookup is
        // case-sensitive and needs exactly one String parameter.
        boolean isExist = false;
        Method[] methods = this.getClass().getMethods();
        if (methods != null) {
            for (int i = 0; i < methods.length; i++) {
                String name = methods[i].getName();
                if (name.equalsIgnoreCase(methodName)) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /*************************************************************************************************
     * ====================================================================************
     *
     * @Description 反射调用带一个字符串参数的方法，返回结果的字符串形式
     */
    public String javaCallInt(String funcName, String args) {
        try {
            // Resolves only a public method with this exact name taking exactly one String; e.g.
            // "getIntData" returns the int as text, while "getAndroidVersion" has no String
            // parameter and yields null.
            Method methods = this.getClass().getMethod(funcName,
                    new Class<?>[]{String.class});
            Object result = methods.invoke(this, args);
            // invoke returns null for a void method, so void targets also produce null here.
            if (result != null) {
                return result.toString();
            }
            return null;
        } catch (NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            Log.e("Unity", "函数调用出错[" + funcName + "][" + args + "]");
            return null;
        }
    }

    /*************************************************************************************************
     * ====================================================================************
     *
     * @Description 反射调用带一个字符串参数的无返回值方法
     */
    public void javaCallVoid(String funcName, String args) {
        try {
            // Uses the same lookup as javaCallInt; a missing method is ignored silently, while
            // other failures, including exceptions thrown by the target, are logged.
            Method methods = this.getClass().getMethod(funcName,
                    new Class<?>[]{String.class});
            methods.invoke(this, args);
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
            Log.e("Unity", "函数调用出错[" + funcName + "][" + args + "]");
        }
    }

    public int getRealWidth() {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕分辨率
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        // getRealSize reports the full display, including areas taken by system bars.
        display.getRealSize(outPoint);
        int screenWidth = outPoint.x;
        Log.d(TAG, "real width:" + screenWidth);
        return screenWidth;
    }

    public int getRealHeight() {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕分辨率
        Display display = windowManager.getDefaultDisplay();
        int screenHeight = 0;
        // API 17 and above use the real metrics; API 14 to 16 read the raw height by reflection;
        // below 14 the height stays 0.
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);
            screenHeight = realDisplayMetrics.heightPixels;
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                screenHeight = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                //反射失败时退回到普通的显示尺寸
                DisplayMetrics metric = new DisplayMetrics();
                display.getMetrics(metric);
                screenHeight = metric.heightPixels;
            }
        }
        Log.d(TAG, "real height:" + screenHeight);
        return screenHeight;
    }

    public int getEnvironment() {
        return DataCollector.GetInstance().getEnvironmentValue();
    }

    /*************************************************************************************************
     * ====================================================================************
     *
     * @Description 判断是否已经安装QQ
     */
    @SuppressWarnings("unused")
    public boolean isQQAvilible() {
        final PackageManager packageManager = context.getPackageManager();
        // Scans every installed package for an exact package-name match; a null or empty list
        // gives false.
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


    public int getCPUMaxFreqKHz() {
        return DeviceInfo.getCPUMaxFreqKHz();
    }

    /*************************************************************************************************
     * ====================================================================************
     *
     * @Description 判断设备是否安装微信客户端
     */
    @SuppressWarnings("unused")
    public boolean isWeixinAvilible() {
        final PackageManager packageManager = context.getPackageManager();
        // Same scan as isQQAvilible, for a different fixed package name.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * @param num 加群Url
     * @return 是否成功
     * @describe 加群
     */
    public boolean joinQQGroup(String num) {
        // The intent carries only the URI given in num and no action; any exception during launch,
        // such as no matching activity, yields false.
        Intent intent = new Intent();
        intent.setData(Uri.parse(num));
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void cancelAllLocalNotication() {
        NotificationUtil.clearAllNotifyMsg(context);
    }

    /**
     * @param txt      透传信息
     * @param title    标题
     * @param desc     内文
     * @param interval 延迟秒数
     */
    public void sendLocalNoticationAfterSecond(String txt, String title, String desc, int interval) {
        // The due time is now plus interval seconds, e.g. 60 schedules the notice one minute after
        // the call.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, interval);

        NotifyObject obj = new NotifyObject();
        obj.title = title;
        obj.subText = txt;
        obj.content = desc;
        obj.firstTime = calendar.getTimeInMillis();
        // Tapping the notice opens the class from findActivityClass; the cast is unchecked, so a
        // class that is not an Activity does not fail at this line.
        Class<?> activityClass = findActivityClass();
        obj.activityClass = (Class<? extends Activity>) activityClass;
        // The icon's resource id is looked up by the drawable name "app_icon".
        obj.icon = MResource.getIdByName(context, "app_icon", "drawable");
        NotificationUtil.notifyByAlarm(context, obj);
    }

    public void sendLocalNoticationInTime(String txt, String title, String desc, int timeInSeconds) {
        Calendar calender = Calendar.getInstance();
        calender.clear();
        // timeInSeconds is an absolute time in seconds since the epoch; multiplying by 1000L in
        // long arithmetic keeps large values from overflowing int, e.g. 3,000,000 becomes
        // 3,000,000,000 ms. setTimeInMillis sets every field, so the earlier clear() leaves no
        // trace.
        calender.setTimeInMillis(timeInSeconds * 1000L);
        NotifyObject obj = new NotifyObject();
        obj.title = title;
        obj.subText = txt;
        obj.content = desc;
        obj.firstTime = calender.getTimeInMillis();
        Class<?> activityClass = findActivityClass();
        obj.activityClass = (Class<? extends Activity>) activityClass;
        obj.icon = MResource.getIdByName(context, "app_icon", "drawable");
        NotificationUtil.notifyByAlarm(context, obj);
    }

    public String getOS() {
        return DataCollector.GetInstance().getOS();
    }

    public String getSystemModel() {
        // Model and brand pass through DataCollector's urlEncode before they are returned.
        return DataCollector.GetInstance().urlEncode(Build.MODEL);
    }

    public String getDeviceBrand() {
        return DataCollector.GetInstance().urlEncode(Build.BRAND);
    }

    public String getCarrier() {
        return DataCollector.GetInstance().getCarrier();
    }

    public String getNetworkType() {
        return DataCollector.GetInstance().getNetworkType();
    }

    public String getIPAddress() {
        return DataCollector.GetInstance().getIPAddress();
    }

    public void downloadFile(String bucket, String cosPath, String localPath) {
        cosManager.download(bucket, cosPath, localPath);
    }
    public String uploadFile(String bucket, String cosPath, String localPath)
    {
        return cosManager.UploadFile(bucket,cosPath,localPath);
    }
    public void cancelTransfer(String bucket) {
        cosManager.cancelTransfer(bucket);
    }

    public void initialize(GameMainActivity activity, boolean isDebug, String tempChannelId, String tempChannelSubId) {
        // Keeps an activity already given through setContext, while the channel ids are
        // overwritten on every call.
        if (context == null) {
            context = activity;
        }
        channelId = tempChannelId;
        subChannelId = tempChannelSubId;

        // The brightness read next becomes the value ResetLight restores, and the helpers created
        // after it back the permission, upload and data-collection methods.
        Log.d(TAG,"UnityPlayerActivityAdapter initialize,channelId["+channelId+"]" +
                ",subChannelId["+subChannelId+"]");
        //初始化获取默认的屏幕亮度值
        defaultLigt = BrightnessUtil.getScreenBrightness(activity);

        //初始化动态权限申请插件
        permissionsManager = XXPermissions.with(activity);
        cosManager = new CosImageManager(activity);

        //初始化数据收集系统
        DataCollector.GetInstance().Initialize(activity);
    }

    public boolean isEmulator() {
        // If any of the three checks returns true, the method returns true without going further;
        // only when all are false does the system-property check decide, with null as its second
        // argument.
        if (XPlanUtils.notHasLightSensorManager(context) ||
                XPlanUtils.isFeatures() ||
                XPlanUtils.checkIsNotRealPhone()) {
            return true;
        }
        boolean flag = EmulatorCheckUtil.getSingleInstance().readSysProperty(context, null);
        return flag;
    }

    public void copyPackFile(String packFile, String outFile) {
        // The copy runs as an asynchronous task, so this method returns before the output file is
        // written.
        new ReadFileTask(context, outFile, packFile).execute();
    }

    public Class<?> findActivityClass() {
        Class<?> activityClass = null;
        boolean sFound = false;
        // The loop body runs once: it either loads GameMainActivity and stops, or breaks out. Only
        // then is the second class name tried, and null is returned if neither loads.
        while (!sFound) {
            try {
                activityClass = Class.forName("com.obmelor.fswy.GameMainActivity");
                sFound = true;
            } catch (ClassNotFoundException e1) {
                break;
            }
        }
        if (!sFound) {
            try {
                activityClass = Class.forName("com.unity3d.player.AndroidInterface");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                Log.e(TAG, "无法找到类：com.unity3d.player.AndroidInterface");
            }
        }
        return activityClass;
    }

    public int getIntData(String paramString) {
        return SYUtil.getIntData(context, paramString);
    }

    public boolean getBooleanData(String key) {
        return SYUtil.getBooleanData(context, key);
    }

    public String getStringData(String paramString) {
        return SYUtil.getStringData(context, paramString);
    }

    public String getDeviceType() {
        return DataCollector.GetInstance().getDeviceType();
    }

    public String getSignKey() {
        return cosManager.getSignKey();
    }

    public String getCheckApkPathIP()
    {
        return DataCollector.GetInstance().checkAPKPathIP;
    }


    public String getChannelId() {
        // Falls back to the activity's value when initialize gave null or "", and caches the
        // result in the field.
        if (channelId == null || channelId.isEmpty()) {
            if (context != null) {
                channelId = context.getChannelId();
            }
        }
        return channelId;
    }

    public String getSubChannelId() {
        // Same lazy fallback and caching as getChannelId, for the sub-channel id.
        if (subChannelId == null || subChannelId.isEmpty()) {
            if (context != null) {
                subChannelId = context.getSubChannelId();
            }
        }
        return subChannelId;
    }


    public String getDeviceId() {
        // Reads straight from the activity, so context must already be set.
        return context.getDeviceId_2();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public float getPssMemory() {
        // Returns megabytes: total private dirty memory, which Debug.MemoryInfo reports in KB,
        // divided by 1024, e.g. 51200 KB gives 50.0. Any exception, such as context being null,
        // gives -1.
        float totalPss = -1f;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo memoryInfo = activityManager.getProcessMemoryInfo(new int[]{pid})[0];
            totalPss = memoryInfo.getTotalPrivateDirty() / 1024.0F;
        } catch (Exception e) {
            totalPss = -1;
            Log.e(TAG,e.getMessage());
        }
        return totalPss;
    }

    public String getHardWare() {
        FileReader fstream = null;
        try {
            fstream = new FileReader("/proc/cpuinfo");
            BufferedReader in = new BufferedReader(fstream);
            // Only the last line of /proc/cpuinfo is kept. If it contains "Hardware", the text
            // after the first colon and its following whitespace is returned, e.g. "Hardware : X"
            // gives "X". Otherwise, or when the file cannot be read, Build.HARDWARE is returned.
            String str = "";
            String newStr;
            while ((newStr = in.readLine()) != null) {
                str = newStr;
            }
            if (str.contains("Hardware")) {
                String[] str_array = str.split(":\\s+", 2);
                return str_array[1];
            } else {
                return Build.HARDWARE;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fstream != null) {
                try {
                    fstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return Build.HARDWARE;
    }

    public long getTotalInternalMemorySize() {
        String dir = "/proc/meminfo";
        String memory = null;
        BufferedReader br = null;

        try {
            FileReader fr = new FileReader(dir);
            br = new BufferedReader(fr, 8);
            // Reads only the first line of /proc/meminfo, which holds the total; the buffer size
            // of 8 affects only how reads are batched.
            String line = br.readLine();
            if (line != null)
                memory = line;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Takes the text between the colon and the first 'k', e.g. "MemTotal:  3887052 kB" gives
        // 3887052, a size in kilobytes.
        int beginIndex = memory.indexOf(':');
        int endIndex = memory.indexOf('k');

        memory = memory.substring(beginIndex + 1, endIndex).trim();

        return Integer.parseInt(memory);
    }

    public long getTotalMemory() {
        return DeviceInfo.getTotalMemory(context);
    }

    public void requestPermission(String permission) {
        requestPermissionInner(true, permission);
    }

    public void requestPermissionGroup(String groupPermission) {
        requestPermissionInner(false, groupPermission);
    }

    public boolean isHasPermissionSingle(String permission) {
        // Below API 23 permissions are granted at install time, so true is returned without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (XXPermissions.isHasPermission(context, new String[]{permission})) {
                Log.d(TAG,"已经获取到权限，不需要再次申请了");
                return true;
            } else {
                Log.d(TAG,"还没有获取到权限或者部分权限未授予");
                return false;
            }
        }
        return true;
    }

    public boolean isHasPermissionGroup(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The group name is expanded as in requestPermissionInner, and the result is true only
            // if every member permission is held.
            String[] permissionGroup = PermissionConstant.getGroup(permission);
            if (XXPermissions.isHasPermission(context, permissionGroup)) {
                Log.d(TAG,"已经获取到权限，不需要再次申请了");
                return true;
            } else {
                Log.d(TAG,"还没有获取到权限或者部分权限未授予");
                return false;
            }
        }
        return true;
    }

    public void gotoPermissionSettings() {
        XXPermissions.gotoPermissionSettings(context);

    }

    public boolean isRooted() {
        // Reports root when an su binary exists at any of four fixed paths; no other locations are
        // checked.
        String[] checkPaths = new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/data/local/su"};
        for (String path : checkPaths) {
            File file = new File(path);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    /*
     * 杀死进程
     * */
    public void killProcess() {
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);
    }

    public boolean isExistsFile(String fileName, String md5) {
        return XPlanUtils.isExistsFile(context, fileName, md5);
    }

    public void initUpload(String appid, String region, String secretid, String secretkey) {
        cosManager.initUpload(appid, region, secretid, secretkey);
    }

    public void testCrash(){
        // 故意触发类型转换异常，用于测试崩溃上报
        ((WindowManager) (Object) "").hashCode();
    }

    public void setCrashReportUserId(String uid){
        // Attaches uid to later crash reports sent through the Bugly CrashReport library.
        CrashReport.setUserId(uid);
    }

    public void setUiVisibility(){
        context.runOnUiThread(new Runnable() {
            public void run() {
                // Hides the navigation and status bars; with IMMERSIVE_STICKY a swipe from the
                // edge shows them briefly, and they hide again on their own.
                context.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                        View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }

        });
    }
}
