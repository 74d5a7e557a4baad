package com.cs.csgamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.sdk.CSGameSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Settings (assets sdk.properties, manifest meta-data, saved prefs), screen helpers, input checks
 * and the local account store.
 *
 * Account store: each file name (cslogin, csloginhistory, csregister, mobilelogin, csuserid) is a
 * SharedPreferences file. Accounts are kept under the key "accounts" as a JSON array, oldest first;
 * saving an account again moves it to the end. User ids are kept as a string set under "ids".
 */
public class CommonUtil {

    private static final String PROPERTIES_FILE = "sdk.properties";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_IDS = "ids";

    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_]{4,20}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9_]{6,20}$");
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern AUTH_CODE = Pattern.compile("^\\d{4,8}$");

    /** Application context, kept from the first call that passes a Context. */
    private static Context sAppContext;

    private static void keepContext(Context context) {
        if (sAppContext == null && context != null) {
            Context app = context.getApplicationContext();
            sAppContext = app != null ? app : context;
        }
    }

    /** The application context, from an earlier call, the SDK's activity or the running app. */
    private static Context appContext() {
        if (sAppContext != null) {
            return sAppContext;
        }
        if (CSGameSDK.mContext != null) {
            keepContext(CSGameSDK.mContext);
            return sAppContext;
        }
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                keepContext((Context) app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sAppContext;
    }

    // ------------------------------------------------------------------ settings

    private static String readProperty(Context context, String key) {
        if (context == null) {
            return null;
        }
        Properties pro = new Properties();
        InputStream is = null;
        try {
            is = context.getAssets().open(PROPERTIES_FILE);
            pro.load(is);
        } catch (IOException e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        String value = pro.getProperty(key, "").trim();
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return DecryptUtil.decrypt(value);
    }

    private static Object readMeta(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? null : meta.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Value of key from assets/sdk.properties, else from the manifest meta-data, else def (as a
     * String; "" for null).
     */
    public static String getValueFromProAndManif(Context context, String key, Object def) {
        keepContext(context);
        Context ctx = context != null ? context : appContext();
        String value = readProperty(ctx, key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        Object meta = readMeta(ctx, key);
        if (meta != null && !TextUtils.isEmpty(String.valueOf(meta))) {
            return String.valueOf(meta);
        }
        return def == null ? "" : String.valueOf(def);
    }

    /** Manifest meta-data value (as a String), or def when absent. */
    public static Object getMetaValueByKey(Context context, String key, Object def) {
        keepContext(context);
        Object meta = readMeta(context != null ? context : appContext(), key);
        return meta == null ? def : String.valueOf(meta);
    }

    /** Value of key from assets/sdk.properties, or "" when absent. */
    public static String getProperties(String key) {
        String value = readProperty(appContext(), key);
        return value == null ? "" : value;
    }

    /** Game id from the settings key "gameId", else from the game params given to init. */
    public static String getGameId(Context context) {
        String gameId = getValueFromProAndManif(context, "gameId", "");
        if (TextUtils.isEmpty(gameId) && CSGameSDK.mGameParams != null
                && !TextUtils.isEmpty(CSGameSDK.mGameParams.getGameId())) {
            gameId = CSGameSDK.mGameParams.getGameId();
        }
        return gameId;
    }

    /**
     * Base host saved under prefKey (written from the server's init config), else the setting of
     * the same name in sdk.properties / manifest meta-data. Always ends with "/" when not empty.
     */
    public static String initBaseHost(String prefKey) {
        String host = readHost(prefKey);
        if (!TextUtils.isEmpty(host) && !host.endsWith("/")) {
            host = host + "/";
        }
        return host;
    }

    /** Host of the pay front pages: setting "payHost", else the base host. Ends with "/". */
    public static String initBasePayHost() {
        String host = initBaseHost("payHost");
        if (TextUtils.isEmpty(host)) {
            host = initBaseHost("baseHost");
        }
        return host;
    }

    /** Host of the ad report service (setting key, e.g. "ad_report"), without a trailing "/". */
    public static String initAdHost(String key) {
        String host = readHost(key);
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }

    private static String readHost(String key) {
        Context ctx = appContext();
        String host = "";
        if (ctx != null) {
            Object saved = SharedPreferenceUtil.getPreference(ctx, key, "");
            if (saved instanceof String) {
                host = ((String) saved).trim();
            }
            if (TextUtils.isEmpty(host)) {
                host = getValueFromProAndManif(ctx, key, "").trim();
            }
        }
        return host;
    }

    /** Single-login mode sent by the server in the init config (clz_single_lgn), 0 when unset. */
    public static int getSingleLoginType(Context context) {
        PrivacyBean.PrivacyData data = PrivacyBean.getInstance().getData();
        if (data == null || TextUtils.isEmpty(data.getClz_single_lgn())) {
            return 0;
        }
        try {
            return Integer.parseInt(data.getClz_single_lgn().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The string saved under key (e.g. the float ball position "menu_point"), "" when absent. */
    public static String getMenuPoint(String key) {
        Context ctx = appContext();
        if (ctx == null) {
            return "";
        }
        Object value = SharedPreferenceUtil.getPreference(ctx, key, "");
        return value == null ? "" : String.valueOf(value);
    }

    // ------------------------------------------------------------------ messages

    public static void showToast(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showMessage(Context context, String msg) {
        showToast(context, msg);
    }

    // ------------------------------------------------------------------ input checks

    public static boolean isUserNameCorrect(String userName) {
        return userName != null && USER_NAME.matcher(userName).matches();
    }

    public static boolean isPasswordCorrect(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** User name and password rules, with a message for the first one broken. */
    public static boolean checkFormat(Context context, String userName, String password) {
        if (TextUtils.isEmpty(userName)) {
            showMessage(context, "请输入用户名");
            return false;
        }
        if (!isUserNameCorrect(userName)) {
            showMessage(context, "用户名4-20位字母 数字 下划线");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            showMessage(context, "请输入密码");
            return false;
        }
        if (!isPasswordCorrect(password)) {
            showMessage(context, "密码6-20位字母 数字 下划线");
            return false;
        }
        return true;
    }

    /** New password follows the rules and equals its repetition. */
    public static boolean checkPasswordSameFormat(Context context, String password, String repeat) {
        if (!isPasswordCorrect(password)) {
            showMessage(context, "密码6-20位字母 数字 下划线");
            return false;
        }
        if (!password.equals(repeat)) {
            showMessage(context, "两次输入的密码不一致");
            return false;
        }
        return true;
    }

    public static boolean checkAuthCode(Context context, String authCode) {
        if (TextUtils.isEmpty(authCode)) {
            showMessage(context, "请输入验证码");
            return false;
        }
        if (!AUTH_CODE.matcher(authCode).matches()) {
            showMessage(context, "验证码格式不正确");
            return false;
        }
        return true;
    }

    public static boolean checkPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            showMessage(context, "请输入手机号码");
            return false;
        }
        if (!isPhoneNumber(phone)) {
            showMessage(context, "手机号码格式不正确");
            return false;
        }
        return true;
    }

    /** "13812345678" gives "138****5678". */
    public static String getNotCompletePhoneNumber(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    // ------------------------------------------------------------------ screen

    private static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        } else {
            dm.setTo(context.getResources().getDisplayMetrics());
        }
        return dm;
    }

    public static int getWidthMetrics(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getHeightMetrics(Context context) {
        return getMetrics(context).heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
    public static int getScreenDirection(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    // ------------------------------------------------------------------ apps and files

    /** Directory dirName under the app's external files dir, or null when unavailable. */
    public static File createDir(String dirName) {
        Context ctx = appContext();
        if (ctx == null) {
            return null;
        }
        File dir = ctx.getExternalFilesDir(dirName);
        if (dir == null) {
            return null;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    public static String getApkPackageName(Context context, String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? null : info.packageName;
    }

    public static boolean isInstallApk(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void installApk(Context context, String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From Android 7 on, the installer gets the file through this package's FileProvider.
            Uri apkUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkPath))
                    : Uri.fromFile(new File(apkPath));
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showMessage(context, "安装失败");
        }
    }

    public static void launchIntentFromPackageName(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            showMessage(context, "应用未安装");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ------------------------------------------------------------------ account store

    private static SharedPreferences store(Context context, String file) {
        keepContext(context);
        Context ctx = context != null ? context.getApplicationContext() : appContext();
        if (ctx == null) {
            ctx = context;
        }
        return ctx == null ? null : ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static JSONArray readAccounts(SharedPreferences sp) {
        try {
            return new JSONArray(sp.getString(KEY_ACCOUNTS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static Account toAccount(JSONObject obj) {
        Account account = new Account();
        account.setGameid(obj.optString("gameid"));
        account.setGameName(obj.optString("gameName"));
        account.setIconPath(obj.optString("iconPath"));
        account.setUserName(obj.optString("userName"));
        account.setPassword(obj.optString("password"));
        account.setType(obj.optString("type", "jq_login"));
        return account;
    }

    /** Adds the account at the end of file, replacing an entry of the same game and user name. */
    private static synchronized void storeAccount(Context context, Account account, String token, String file) {
        SharedPreferences sp = store(context, file);
        if (sp == null || account == null || TextUtils.isEmpty(account.getUserName())) {
            return;
        }
        String gameId = TextUtils.isEmpty(account.getGameid()) ? getGameId(sAppContext) : account.getGameid();
        JSONArray old = readAccounts(sp);
        JSONArray list = new JSONArray();
        for (int i = 0; i < old.length(); i++) {
            JSONObject obj = old.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            if (account.getUserName().equals(obj.optString("userName")) && gameId.equals(obj.optString("gameid"))) {
                continue;
            }
            list.put(obj);
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("gameid", gameId);
            obj.put("gameName", account.getGameName() == null ? "" : account.getGameName());
            obj.put("iconPath", account.getIconPath() == null ? "" : account.getIconPath());
            obj.put("userName", account.getUserName());
            obj.put("password", account.getPassword() == null ? "" : account.getPassword());
            obj.put("type", TextUtils.isEmpty(account.getType()) ? "jq_login" : account.getType());
            obj.put("token", token == null ? "" : token);
            list.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        sp.edit().putString(KEY_ACCOUNTS, list.toString()).commit();
    }

    private static Account newAccount(String userName, String password, String type) {
        Account account = new Account(userName, password);
        account.setType(type);
        return account;
    }

    public static void saveLoginAccount(Context context, String userName, String password, String file) {
        storeAccount(context, newAccount(userName, password, "jq_login"), null, file);
    }

    public static void saveLoginAccount(Context context, String userName, String password, String jwtToken, String file) {
        storeAccount(context, newAccount(userName, password, "jq_login"), jwtToken, file);
    }

    public static void saveQQLoginAccount(Context context, String userName, String password, String file) {
        storeAccount(context, newAccount(userName, password, "qq_login"), null, file);
    }

    public static void saveMobileLoginAccount(String userName, String password, String file, String type, String token) {
        storeAccount(null, newAccount(userName, password, type), token, file);
    }

    public static void saveAccount(Account account, String file) {
        storeAccount(null, account, null, file);
    }

    /** Changes the saved password of every entry with this user name. */
    public static synchronized void updateLoginAccount(String userName, String password, String file) {
        SharedPreferences sp = store(null, file);
        if (sp == null || TextUtils.isEmpty(userName)) {
            return;
        }
        JSONArray list = readAccounts(sp);
        boolean changed = false;
        for (int i = 0; i < list.length(); i++) {
            JSONObject obj = list.optJSONObject(i);
            if (obj != null && userName.equals(obj.optString("userName"))) {
                try {
                    obj.put("password", password == null ? "" : password);
                    changed = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (changed) {
            sp.edit().putString(KEY_ACCOUNTS, list.toString()).commit();
        }
    }

    /** Every saved account of file, oldest first; null when the store cannot be opened. */
    public static List<Account> getAllAccount(String file) {
        SharedPreferences sp = store(null, file);
        if (sp == null) {
            return null;
        }
        JSONArray list = readAccounts(sp);
        List<Account> accounts = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject obj = list.optJSONObject(i);
            if (obj != null) {
                accounts.add(toAccount(obj));
            }
        }
        return accounts;
    }

    /** The account saved last in file for the current game, or null. */
    public static Account getLastAccountFormGameid(String file) {
        List<Account> accounts = getAllAccount(file);
        if (accounts == null) {
            return null;
        }
        String gameId = getGameId(sAppContext);
        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);
            if (gameId.equals(account.getGameid())) {
                return account;
            }
        }
        return null;
    }

    public static synchronized void saveUserId(String userId, String file) {
        SharedPreferences sp = store(null, file);
        if (sp == null || TextUtils.isEmpty(userId)) {
            return;
        }
        Set<String> ids = new HashSet<>(sp.getStringSet(KEY_IDS, new HashSet<String>()));
        ids.add(userId);
        sp.edit().putStringSet(KEY_IDS, ids).commit();
    }

    public static boolean containsId(String userId, String file) {
        SharedPreferences sp = store(null, file);
        if (sp == null || TextUtils.isEmpty(userId)) {
            return false;
        }
        return sp.getStringSet(KEY_IDS, new HashSet<String>()).contains(userId);
    }
}
