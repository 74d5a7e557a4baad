// Stand-in for com.chuanglan.shanyan_sdk.OneKeyLoginManager (Shanyan one-key carrier login SDK).
// The carrier gateway is not reachable here, so the stand-in plays it with what the phone knows:
// the pre-fetch succeeds only when the device reports its own line number (TelephonyManager), and
// the auth page is a dialog over the app's resumed activity. Its login button hands back a token
// that names that number: Base64 URL-safe (no padding) of JSON {"app_id","mobile","nonce","ts"}.
// Codes: init/pre-fetch 1022 ok, 1023 failed; open page 1000 ok, 1023 failed; login 1000 token,
// 1011 user went back. Every result is a JSON string with at least "message".
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ConfigPrivacyBean;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OneKeyLoginManager {

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context appContext;
    private String appId;
    private String mobile;
    private Activity resumed;
    private ShanYanUIConfig portraitConfig;
    private ShanYanUIConfig landscapeConfig;
    private ActionListener actionListener;
    private Dialog page;
    private CheckBox privacyCheckBox;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Empty here; the Shanyan SDK uses this switch to turn its debug logging on or off.
     */
    public void setDebug(boolean debug) {
    }

    public void getMaEnable(boolean enable) {
    }

    /**
     * Succeeds for any non-empty appId without any network call, whereas the Shanyan SDK checks
     * the appId with its server.
     */
    public void init(Context context, String appId, final InitListener listener) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext == null && app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new ResumedTracker());
        }
        if (context instanceof Activity && resumed == null) {
            resumed = (Activity) context;
        }
        appContext = app;
        this.appId = appId;
        final boolean ok = !TextUtils.isEmpty(appId);
        post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(ok ? 1022 : 1023, message(ok ? "初始化成功" : "appId为空"));
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        final String number = prefetch();
        post(new Runnable() {
            @Override
            public void run() {
                if (number == null) {
                    listener.getPhoneInfoStatus(1023, message(appContext == null ? "未初始化" : "无法获取本机号码"));
                } else {
                    listener.getPhoneInfoStatus(1022, message("预取号成功", "number", mask(number)));
                }
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public CheckBox getPrivacyCheckBox() {
        return privacyCheckBox;
    }

    public void finishAuthActivity() {
        post(new Runnable() {
            @Override
            public void run() {
                if (page != null) {
                    page.dismiss();
                }
            }
        });
    }

    public void openLoginAuth(final boolean finishAfterLogin, final OpenLoginAuthListener openListener,
                              final OneKeyLoginListener loginListener) {
        post(new Runnable() {
            @Override
            public void run() {
                String number = mobile != null ? mobile : prefetch();
                Activity host = resumed;
                if (number == null || host == null || host.isFinishing()) {
                    openListener.getOpenLoginAuthStatus(1023,
                            message(number == null ? "无法获取本机号码" : "没有可显示授权页的界面"));
                    return;
                }
                boolean land = host.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                ShanYanUIConfig config = land && landscapeConfig != null ? landscapeConfig : portraitConfig;
                if (config == null) {
                    config = new ShanYanUIConfig.Builder().build();
                }
                showPage(host, config, number, finishAfterLogin, loginListener);
                openListener.getOpenLoginAuthStatus(1000, message("拉起授权页成功"));
            }
        });
    }

    private void showPage(final Activity host, final ShanYanUIConfig config, final String number,
                          final boolean finishAfterLogin, final OneKeyLoginListener loginListener) {
        if (page != null) {
            page.dismiss();
        }
        // The page is a Dialog over the host activity even when dialogTheme is false; in that case
        // the Shanyan SDK opens its own full-screen auth activity.
        final Dialog dialog = new Dialog(host);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout root = new RelativeLayout(host);
        if (config.background != null) {
            root.setBackground(config.background);
        }

        LinearLayout core = new LinearLayout(host);
        core.setOrientation(LinearLayout.VERTICAL);
        core.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams coreLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        coreLp.topMargin = dp(host, config.numFieldOffsetY);
        root.addView(core, coreLp);

        TextView numberView = new TextView(host);
        numberView.setText(mask(number));
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.numberSize);
        numberView.setTypeface(config.numberBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        core.addView(numberView);

        Button login = new Button(host);
        login.setText(config.logBtnText);
        login.setTextColor(config.logBtnTextColor);
        login.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.logBtnTextSize);
        if (config.logBtnImg != null) {
            login.setBackground(config.logBtnImg);
        }
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
                config.logBtnWidth > 0 ? dp(host, config.logBtnWidth) : ViewGroup.LayoutParams.WRAP_CONTENT,
                config.logBtnHeight > 0 ? dp(host, config.logBtnHeight) : ViewGroup.LayoutParams.WRAP_CONTENT);
        // Approximates the SDK's offset from the top of the page. With logBtnOffsetY 200,
        // numFieldOffsetY 100 and numberSize 18, the margin below the number is 82 dp. A negative
        // difference becomes 0.
        btnLp.topMargin = dp(host, Math.max(0, config.logBtnOffsetY - config.numFieldOffsetY - config.numberSize));
        core.addView(login, btnLp);

        LinearLayout privacyRow = new LinearLayout(host);
        privacyRow.setOrientation(LinearLayout.HORIZONTAL);
        privacyRow.setGravity(Gravity.CENTER_VERTICAL);
        final CheckBox checkBox = new CheckBox(host);
        checkBox.setChecked(config.privacyState);
        checkBox.setVisibility(config.checkBoxHidden ? View.GONE : View.VISIBLE);
        if (config.checkedImg != null && config.uncheckedImg != null) {
            checkBox.setButtonDrawable(config.privacyState ? config.checkedImg : config.uncheckedImg);
        }
        privacyRow.addView(checkBox);
        TextView privacyText = new TextView(host);
        // Agreement names are plain text in the base colour, with no link to their url, unlike the
        // clickable agreements in the SDK's privacy line.
        privacyText.setText(privacyLine(config));
        privacyText.setTextColor(config.privacyBaseColor);
        privacyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.privacyTextSize);
        privacyRow.addView(privacyText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        core.addView(privacyRow);

        checkBox.setOnCheckedChangeListener((button, checked) -> {
            if (config.checkedImg != null && config.uncheckedImg != null) {
                checkBox.setButtonDrawable(checked ? config.checkedImg : config.uncheckedImg);
            }
            if (actionListener != null) {
                actionListener.ActionListner(2, checked ? 1 : 0, checked ? "选中协议" : "未选中协议");
            }
        });
        login.setOnClickListener(v -> {
            boolean checked = checkBox.isChecked();
            if (actionListener != null) {
                actionListener.ActionListner(3, checked ? 1 : 0, "点击登录按钮");
            }
            if (!checked) {
                Toast.makeText(host, "请勾选协议", Toast.LENGTH_SHORT).show();
                return;
            }
            // This token carries the number itself and can be read by Base64-decoding it. The
            // SDK's token is opaque, and the app server exchanges it with Shanyan for the number.
            loginListener.getOneKeyLoginStatus(1000, message("获取token成功", "token", token(number)));
            if (finishAfterLogin) {
                dialog.dismiss();
            }
        });

        for (final ShanYanUIConfig.CustomView cv : config.customViews) {
            View v = cv.view;
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (!(lp instanceof RelativeLayout.LayoutParams)) {
                lp = lp instanceof ViewGroup.MarginLayoutParams
                        ? new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp)
                        : new RelativeLayout.LayoutParams(lp != null ? lp : new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            root.addView(v, lp);
            if (cv.finishOnClick || cv.listener != null) {
                v.setOnClickListener(clicked -> {
                    if (cv.finishOnClick) {
                        dialog.dismiss();
                    }
                    if (cv.listener != null) {
                        cv.listener.onClick(host, clicked);
                    }
                });
            }
        }

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(d -> loginListener.getOneKeyLoginStatus(1011, message("用户点击返回")));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (page == dialog) {
                    page = null;
                    privacyCheckBox = null;
                }
            }
        });
        page = dialog;
        privacyCheckBox = checkBox;
        dialog.show();
        Window w = dialog.getWindow();
        if (w != null) {
            w.setLayout(config.dialogWidth > 0 ? config.dialogWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                    config.dialogHeight > 0 ? config.dialogHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
            w.setDimAmount(config.dimAmount);
        }
    }

    private static String privacyLine(ShanYanUIConfig config) {
        StringBuilder sb = new StringBuilder();
        for (String s : config.privacyText) {
            if (s != null) {
                sb.append(s);
            }
        }
        for (ConfigPrivacyBean b : config.morePrivacy) {
            sb.append('《').append(b.getName()).append('》');
            if (b.getMidStr() != null) {
                sb.append(b.getMidStr());
            }
        }
        return sb.toString();
    }

    /** The device's own number, or null when the phone does not report it. */
    private String prefetch() {
        if (appContext == null) {
            return null;
        }
        String number = null;
        // Reads the SIM's own line number, where the Shanyan SDK asks the carrier over mobile
        // data. A missing phone-number permission (SecurityException) or an unreported number
        // gives 1023. A reported "+86 130 0000 0000" becomes "8613000000000", which has 13 digits,
        // so it loses its "86" and ends as "13000000000".
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                number = tm.getLine1Number();
            }
        } catch (SecurityException e) {
            number = null;
        }
        if (number != null) {
            number = number.replaceAll("[^0-9]", "");
            if (number.startsWith("86") && number.length() == 13) {
                number = number.substring(2);
            }
        }
        mobile = TextUtils.isEmpty(number) ? null : number;
        return mobile;
    }

    private String token(String number) {
        try {
            JSONObject o = new JSONObject();
            o.put("app_id", appId);
            o.put("mobile", number);
            o.put("nonce", UUID.randomUUID().toString().replace("-", ""));
            o.put("ts", System.currentTimeMillis());
            return Base64.encodeToString(o.toString().getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String mask(String number) {
        if (number.length() < 7) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    private static String message(String message) {
        return message(message, null, null);
    }

    private static String message(String message, String key, String value) {
        try {
            JSONObject o = new JSONObject();
            o.put("message", message);
            if (key != null) {
                o.put(key, value);
            }
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int dp(Context c, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
    }

    private void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    /** Keeps the activity in front, so the auth page can be shown over it. */
    private class ResumedTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            resumed = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (resumed == activity) {
                resumed = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
