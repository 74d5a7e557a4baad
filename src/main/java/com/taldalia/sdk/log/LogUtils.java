/*
 * Singleton that controls log collection for the host app. init must run first. It stores the
 * Application and reads the LOG_UTIL_STATE manifest meta-data. It then starts a worker thread that
 * asks a content provider whether collection is on, publishes the answer to the static state and
 * Config.logCollectState, resets the log database and records a start time. writeLog checks
 * Config.logCollectState for every line routed here from LogImpl. exit offers an upload dialog
 * while collection is on and no upload has been marked. The upload runs once the storage
 * permission check passes, either at once or later through onRequestPermissionsResult.
 */
package com.taldalia.sdk.log;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.taldalia.sdk.SDKTools;
import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.log.common.Config;
import com.taldalia.sdk.log.db.LogLineDBDao;
import com.taldalia.sdk.log.db.LogLineDBHelper;
import com.taldalia.sdk.log.utils.PermissionUtils;
import com.taldalia.sdk.log.utils.SystemUtils;
import com.taldalia.sdk.log.utils.WriteLogHelper;
import com.taldalia.sdk.log.utils.XmlHelper;
import com.fendavel.tools.ApplicationInformationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUtils {
    private static final String ASSETS_PROPERTIES = "taldalia_game_config.properties";
    private static final int CODE_REQUEST_PERMISSION = 9975001;
    private static final String LOG_STATE_QUERY_URL = "content://com.taldalia.helper.LoggerContentProvider/state";
    private static final String META_INF_INFO = "META-INF/LeLanADConfig.json";
    private static final String TAG = String.format("TaldaLia_%s", "LogUtils");
    /**
     * Starts as "closed" and only changes when init's worker thread reads "collecting" from the
     * provider; any other provider value is turned back into "closed".
     */
    private static String state = "closed";
    private static final LogUtils instance = new LogUtils();
    /**
     * Set from outside through setAlreadyUpload; once true, exit shows no dialog.
     */
    private boolean alreadyUpload;
    private ApplicationInfo appInfo;
    private Resources resources;
    /**
     * Manifest LOG_UTIL_STATE value. "develop" selects the develop hint strings, and any other
     * value, including null, selects the release ones.
     */
    private String logUtilState = null;
    private Application mApplication = null;
    private String packInfoJson = null;
    private boolean inited = false;
    /**
     * Set by initPackInfoJson from task_id in the META-INF JSON; stays empty until the pack info
     * has been built.
     */
    private String taskId = "";
    /**
     * Seconds since the epoch minus 30, set at the end of init's worker thread. Until then it is
     * 0, so pack info built earlier carries start_time 0.
     */
    private long startTime = 0;

    /**
     * Builds the pack info from three sources: the assets properties file for the app key, the
     * META-INF JSON for the task, project, app and channel ids, and ApplicationInformationUtils
     * for device identifiers. Only JSONException is caught. On that exception, the fields added so
     * far are kept and the partial object is returned. For example, a META-INF JSON without
     * task_id gives "{}", because task_id is read before any field is added.
     */
    private String initPackInfoJson(Context mContext) {
        JSONObject json = new JSONObject();
        try {
            Map<String, String> config = SDKTools.getAssetPropConfig(mContext, ASSETS_PROPERTIES);
            JSONObject adInfo = new JSONObject(SystemUtils.getMetaInfData(mContext, META_INF_INFO));
            String string = adInfo.getString("task_id");
            // The task id is also cached in a field, so exit can put it into the dialog text.
            this.taskId = string;
            json.put("rh_task_id", string);
            json.put("rh_app_id", TaldaLiaSDK.getInstance().getAppID());
            json.put("rh_app_key", config.get("TALDALIA_APPKEY"));
            json.put("sdk_project_id", adInfo.getString("project_id"));
            json.put("sdk_app_id", adInfo.getString("app_id"));
            json.put("sdk_channel_id", adInfo.getString("sc_channel_id"));
            json.put("dev_str", ApplicationInformationUtils.getInstance().getDevStr(mContext));
            json.put("devices_name", ApplicationInformationUtils.getInstance().getDeviceName(mContext));
            json.put("imei", ApplicationInformationUtils.getInstance().getImei(mContext));
            json.put("androidid", ApplicationInformationUtils.getInstance().getAndroidId(mContext));
            json.put("oaid", ApplicationInformationUtils.getInstance().getOaid());
            json.put("ad_sdk", XmlHelper.loadAdPluginInfo(mContext));
            json.put("start_time", this.startTime);
        } catch (JSONException e) {
            Log.e(TAG, "getPackInfoJson error: " + e.getMessage());
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The constructor is private, so the eagerly created static instance is the only one.
     */
    private LogUtils() {
    }

    public static LogUtils getInstance() {
        return instance;
    }

    public Application getApplication() {
        return this.mApplication;
    }

    public String getPackInfoJson() {
        // Built on the first call and cached after that; mApplication has to be set by init
        // beforehand, since it is passed as the context.
        if (TextUtils.isEmpty(this.packInfoJson)) {
            this.packInfoJson = initPackInfoJson(this.mApplication);
            Log.d(TAG, "Init packInfoJson: " + this.packInfoJson);
        }
        return this.packInfoJson;
    }

    public void setAlreadyUpload(boolean uploaded) {
        this.alreadyUpload = uploaded;
    }

    public void init(final Application app) {
        // The inited flag turns repeat calls into no-ops, so the worker thread and database reset
        // run at most once for the singleton.
        if (this.inited) {
            Log.d(TAG, "重复初始化，跳过...");
            return;
        }
        this.inited = true;
        this.mApplication = app;
        try {
            if (this.appInfo == null) {
                // GET_META_DATA is needed for metaData to be filled.
                this.appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "appInfo error");
        }
        this.logUtilState = this.appInfo.metaData.getString("LOG_UTIL_STATE");
        this.resources = app.getResources();
        // getIdentifier gives 0 for a missing resource. resId then stays -1 and the toast text is
        // null.
        int resId = -1;
        if (this.logUtilState != null && this.logUtilState.equals("develop")) {
            int found = this.resources.getIdentifier("hint_start_collect_develop", "string", app.getPackageName());
            if (found > 0) {
                resId = found;
            }
        } else {
            int found = this.resources.getIdentifier("hint_start_collect_release", "string", app.getPackageName());
            if (found > 0) {
                resId = found;
            }
        }
        // The toast is built here but shown from the worker thread, and only once the state is
        // "collecting".
        final Toast toast = Toast.makeText(app, resId == -1 ? null : this.resources.getString(resId), Toast.LENGTH_LONG);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri u = Uri.parse(LogUtils.LOG_STATE_QUERY_URL);
                ContentResolver mCR = app.getContentResolver();
                Cursor c = null;
                try {
                    // Only the first row is read, and column 1 is LogState. If the query returns
                    // null or throws, state keeps its previous value, which at startup is
                    // "closed".
                    c = mCR.query(u, new String[]{"Id", "LogState"}, null, null, null);
                    if (c != null) {
                        c.moveToFirst();
                        LogUtils.state = c.getString(1);
                        if (!"collecting".equals(LogUtils.state)) {
                            LogUtils.state = "closed";
                        }
                    }
                } catch (Exception e2) {
                    Log.d(LogUtils.TAG, "Init error: " + e2.getMessage());
                    e2.printStackTrace();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                Log.d(LogUtils.TAG, "Init with log state: " + LogUtils.state);
                // writeLog reads this copy, so from here on its gate follows the provider's
                // answer.
                Config.logCollectState = LogUtils.state;
                if (LogUtils.state.equals("collecting")) {
                    toast.show();
                }
                // Runs on the first init, after the state has been published. The database
                // helper's delete comes before the DAO is initialised with the app.
                LogLineDBHelper.deleteDatabase(app);
                LogLineDBDao.getInstance().init(app);
                // Whole seconds, pushed 30 seconds back. For example, a clock of 100,000 ms gives
                // 100 − 30 = 70.
                LogUtils.this.startTime = (System.currentTimeMillis() / 1000) - 30;
            }
        }).start();
    }

    public void onRequestPermissionsResult(final Activity mActivity, int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code used by exit's dialog is handled. Instead of reading grantResults,
        // the permission check runs again, and the upload starts only when
        // checkAndRequestPermissions returns true.
        if (requestCode == CODE_REQUEST_PERMISSION) {
            ArrayList<String> permissionList = new ArrayList<>(Arrays.asList("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"));
            if (PermissionUtils.checkAndRequestPermissions(mActivity, permissionList, CODE_REQUEST_PERMISSION)) {
                WriteLogHelper.getInstance().uploadLog(mActivity);
            }
        }
    }

    public boolean exit(final Activity mActivity) {
        // Returns false, and shows no dialog, unless init's worker thread has set state to
        // "collecting"; returns true once the dialog is shown.
        if (state.equals("closed")) {
            Log.d(TAG, "exit with state: close");
            return false;
        }
        if (this.alreadyUpload) {
            Log.d(TAG, "already uploaded, skip");
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("日志上报确认");
        int resId = -1;
        // Resources are read again from the stored Application, so init must have run before exit.
        this.resources = this.mApplication.getResources();
        if (this.logUtilState != null && this.logUtilState.equals("develop")) {
            int found = this.resources.getIdentifier("hint_finish_collect_develop", "string", this.mApplication.getPackageName());
            if (found > 0) {
                resId = found;
            }
        } else {
            int found = this.resources.getIdentifier("hint_finish_collect_release", "string", this.mApplication.getPackageName());
            if (found > 0) {
                resId = found;
            }
        }
        String msg = resId == -1 ? null : this.resources.getString(resId);
        // Every "##" in the hint is replaced by taskId, which the pack info JSON sets when built.
        getPackInfoJson();
        builder.setMessage(msg != null ? msg.replace("##", this.taskId) : msg);
        builder.setCancelable(true);
        // The positive button carries the cancel label and does nothing; the neutral button is the
        // one that starts the upload.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
            }
        });
        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                ArrayList<String> permissionList = new ArrayList<>(Arrays.asList("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"));
                // Passing CODE_REQUEST_PERMISSION links any permission request made here to
                // onRequestPermissionsResult, which repeats the check and the upload.
                if (PermissionUtils.checkAndRequestPermissions(mActivity, permissionList, LogUtils.CODE_REQUEST_PERMISSION)) {
                    WriteLogHelper.getInstance().uploadLog(mActivity);
                }
            }
        });
        builder.show();
        return true;
    }

    public void writeLog(String level, String tag, String msg) {
        // Every call is echoed to logcat at error level under this class's tag, whatever its
        // level, before the collection gate is checked.
        Log.e(TAG, "writeLog:" + msg);
        // The gate uses Config.logCollectState rather than the static state; the two hold the same
        // value once init's worker thread has finished.
        if (Config.logCollectState.equals("closed")) {
            return;
        }
        WriteLogHelper.getInstance().writeLog(level, tag, msg);
    }

    /**
     * Single-letter level codes; LogImpl passes the same letters as literals.
     */
    public static class LogLevel {
        public static final String Assert = "A";
        public static final String Debug = "D";
        public static final String Error = "E";
        public static final String Info = "I";
        public static final String Verbose = "V";
        public static final String Warn = "W";
    }
}
