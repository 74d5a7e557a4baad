/*
 * Shows a full-screen consent dialog for the user agreement and privacy policy, and decides
 * whether it needs to appear at all. onAppAttach reads a bundled properties file that can switch
 * the dialog off. checkAndShowAgreement then either reports approval at once or, through
 * checkAgreement and praseData, compares the agreement version from the backend (or cached in
 * MidData) with the last accepted version kept in SharedPreferences. When a dialog is needed it
 * launches this activity, whose initData picks the first-run or update text from the static
 * showState that praseData sets, so praseData must run before the activity starts. Agreeing stores
 * the version and sets approveCallbacked; refusing twice finishes both this activity and the SDK
 * host activity.
 */
package com.taldalia.sdk.extension.plugin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldalia.sdk.EventHandler;
import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.extension.plugin.TaldaLiaExtraPlugin;
import com.taldalia.sdk.extension.plugin.data.MidData;
import com.taldalia.sdk.extension.plugin.listener.ResultListener;
import com.taldalia.sdk.extension.plugin.utils.LayoutUtils;
import com.taldalia.sdk.extension.plugin.utils.MidUtils;
import com.taldalia.sdk.log.TaldaLiaLog;
import com.fendavel.tools.ApplicationInformationUtils;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.json.JSONObject;

public class PrivacyActivity extends Activity {
    /**
     * Passed to startActivityForResult in checkAndShowAgreement; this activity answers with
     * RESULT_OK on agree and RESULT_CANCELED on exit.
     */
    public final static int CODE_REQUEST = 9976; // 启动PrivacyActivity的requestCode
    //渲染方案
    public final static int NOT_SHOW = 0;
    public final static int SHOW_FIRST = 1;
    public final static int SHOW_UPDATE = 2;
    /**
     * Which dialog to render. praseData writes it before the activity is launched and initData
     * reads it once; NOT_SHOW leaves the layout's own text untouched.
     */
    private static int showState = NOT_SHOW;

    private final Context mContext = this;
    /**
     * Fallback HTML body used when the backend JSON has no agreement_content. onCreate may replace
     * it with a colored-link version for test projects, which only affects fallbacks taken after
     * that point.
     */
    private static String DEFAULT_AGREENMENT_CONTENT = "感谢您下载本游戏。<br>我们非常重视您的隐私和个人信息保护。请您在使用我们（游戏）的服务前，认真阅读<a href='https://agreement-host.example/agreement.html?is_head=2'>《用户服务协议》</a>和<a href='https://agreement-host.example/privacy.html?is_head=2'>《隐私政策》</a>，以清楚知悉我们申请获取的必要的权限和信息。\n" +
            "当您点击接受/同意并开始使用产品服务时，即表示您已认真阅读、理解并同意前述协议和政策的条款内容，如您点击拒绝/不同意，将无法进入游戏。";

    /**
     * Boxed flag forwarded to PrivacyDetailActivity as the markScreen extra; onCreate sets it to
     * false when the screen is landscape.
     */
    private static Boolean isPortrait = true;
    private static String agreementData = "";
    /**
     * Link targets for the two agreements. praseData and privacyUrlCache overwrite them with JSON
     * values, and optString turns a missing key into an empty string.
     */
    private static String urlUser = "https://agreement-host.example/agreement.html?is_head=2";
    private static String urlPrivacy = "https://agreement-host.example/privacy.html?is_head=2";
    /**
     * Body shown in the full dialog; it starts as the default value captured at class load.
     */
    private static String agreementContent = DEFAULT_AGREENMENT_CONTENT;
    /**
     * Version string from the backend, empty until praseData parses one; it is stored as the
     * accepted version when the user agrees.
     */
    private static String agreementVersion = "";
    /**
     * Set by onAppAttach from the config file; when true, checkAndShowAgreement approves without
     * showing any dialog.
     */
    private static boolean shutdwonPopup = false;
    /**
     * Set once consent is reported with event 991004; after that checkAndShowAgreement does
     * nothing, and isApproved exposes the flag.
     */
    public static boolean approveCallbacked = false;


    /**
     * Type values accepted by showPrivacyDetail, which compares against the literals 0 and 1.
     */
    public final static int PRIVACY_AGGREEMENT_DETAIL = 0;
    public final static int USER_AGGREEMENT_DETAIL = 1;
    private static final String DEFAULT_URL_USER_AGGREEMENT = "https://agreement-host.example/agreement.html?is_head=2";
    private static final String DEFAULT_URL_PRIVACY_AGGREEMENT = "https://agreement-host.example/privacy.html?is_head=2";

    /**
     * Asset read by onAppAttach; its PRIVACY_TYPE key selects the consent mode.
     */
    private static final String CONFIG_FILE_NAME = "taldalia_channel_config.properties";
    private ImageView privacyHintIcon;
    private LinearLayout privacyTitleLayout;
    private RelativeLayout privacyContentLayout;
    private TextView privacyTitle;
    private TextView tvAgreementContent;
    private TextView btnAgree;
    private TextView btnDisagree;

    /**
     * Created in initView and swapped onto btnDisagree by updateView, so a first refusal only
     * shows a confirmation and a second one exits.
     */
    private View.OnClickListener disagreeListener;
    private View.OnClickListener confirmDisagreeListener;
    private View.OnClickListener agreeListener;


    /**
     * HTML templates whose ${urlUser} and ${urlPrivacy} placeholders initData fills in from the
     * current URL fields.
     */
    private String confirmText = "不授权同意<a href='${urlUser}'>《用户服务协议》</a>和<a href='${urlPrivacy}'>《隐私政策》</a>，将无法进入游戏。请问您是否同意《用户服务协议》和《隐私政策》？";
    private String updateText = "为了更好地向您提供服务，我们更新了<a href='${urlUser}'>《用户服务协议》</a>和<a href='${urlPrivacy}'>《隐私政策》</a>，请您认真阅读，并确认是否接受我们的《用户服务协议》、《隐私政策》和服务。";

    /***
     * 用于处理application 的 onAppAttach事件
     */
    public static void onAppAttach(Context context) {
        // Loads the properties as UTF-8 from assets; a missing file or any read error is caught
        // and printed, leaving the popup enabled.
        if (context != null) {
            try {
                Properties pro = new Properties();
                try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE_NAME), StandardCharsets.UTF_8)) {
                    pro.load(reader);
                }
                // "1" disables the popup and calls ignorePrivacy, then falls through to the break
                // of "2". "2" keeps the popup, and "3" disables it without ignorePrivacy. A
                // missing key makes getProperty return null, so the switch throws
                // NullPointerException; the catch absorbs it and the popup stays on.
                switch (pro.getProperty("PRIVACY_TYPE")) {
                    case "1":
                        shutdwonPopup = true;
                        ApplicationInformationUtils.getInstance().ignorePrivacy();
                    case "2":
                        break;
                    case "3":
                        shutdwonPopup = true;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window styling is applied before super.onCreate and setContentView. On API 21+ the bars
        // become transparent and are hidden with sticky immersive mode; on API 19–20 the status
        // bar is only made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Test projects get the same texts with links colored #FFB714 inline. This runs before
        // initData, so the placeholders are filled in either version.
        if (LayoutUtils.getInstance().isTestProject(mContext)) {
            confirmText = "不授权同意<a href='${urlUser}' style=\"color: #FFB714\">《用户服务协议》</a>和<a href='${urlPrivacy}'  style=\"color: #FFB714\">《隐私政策》</a>，将无法进入游戏。请问您是否同意《用户服务协议》和《隐私政策》？";
            updateText = "为了更好地向您提供服务，我们更新了<a href='${urlUser}'  style=\"color: #FFB714\">《用户服务协议》</a>和<a href='${urlPrivacy}'  style=\"color: #FFB714\">《隐私政策》</a>，请您认真阅读，并确认是否接受我们的《用户服务协议》、《隐私政策》和服务。";
            DEFAULT_AGREENMENT_CONTENT = "感谢您下载本游戏。<br>我们非常重视您的隐私和个人信息保护。请您在使用我们（游戏）的服务前，认真阅读<a href='https://agreement-host.example/agreement.html?is_head=2' style=\"color: #FFB714\">《用户服务协议》</a>和<a href='https://agreement-host.example/privacy.html?is_head=2' style=\"color: #FFB714\">《隐私政策》</a>，以清楚知悉我们申请获取的必要的权限和信息。\n" +
                    "当您点击接受/同意并开始使用产品服务时，即表示您已认真阅读、理解并同意前述协议和政策的条款内容，如您点击拒绝/不同意，将无法进入游戏。";
        }

        // requestWindowFeature must come before setContentView or it throws. On API 28+ the
        // content is also drawn into the display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            //隐藏状态栏
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams params = window.getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(params);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            int visibility = window.getDecorView().getSystemUiVisibility();
            visibility |= flags;
            window.getDecorView().setSystemUiVisibility(visibility);

        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);

        // Touches outside the window do not close it. Together with the empty onBackPressed, this
        // leaves the two buttons as the only way to dismiss the dialog.
        setFinishOnTouchOutside(false);

        // The layout is looked up by name at runtime, landscape or portrait according to the
        // orientation MidUtils reports. Any failure, including a missing layout, is caught and
        // printed, and then initView and initData are skipped.
        try {
            int layoutID;
            if (!MidUtils.getInstance().isScreenPortrait()) {
                isPortrait = false;
                layoutID = getResources().getIdentifier(LayoutUtils.getInstance().transLayoutName(mContext, "taldalia_privacy_landscape"), "layout", getPackageName());
            } else {
                layoutID = getResources().getIdentifier(LayoutUtils.getInstance().transLayoutName(mContext, "taldalia_privacy_portrait"), "layout", getPackageName());
            }
            setContentView(layoutID);
            initView();
            initData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the dialog views and wires the buttons. View ids are resolved through the SDK
     * context's resources and package name but searched in this activity's decor view.
     */
    private void initView() {
        try {
            // Reports event 991007 when the dialog is built; a failure here does not stop the view
            // setup.
            EventHandler.getInstance().onEvent(null, 991007, true, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            View decoView = getWindow().getDecorView();
            tvAgreementContent = decoView.findViewById(TaldaLiaSDK.getInstance().getContext().getResources().getIdentifier("tv_agreement_content", "id", TaldaLiaSDK.getInstance().getContext().getPackageName()));
            btnAgree = decoView.findViewById(TaldaLiaSDK.getInstance().getContext().getResources().getIdentifier("sy_btn_agree", "id", TaldaLiaSDK.getInstance().getContext().getPackageName()));
            btnDisagree = decoView.findViewById(TaldaLiaSDK.getInstance().getContext().getResources().getIdentifier("sy_btn_disagree", "id", TaldaLiaSDK.getInstance().getContext().getPackageName()));
            privacyHintIcon = decoView.findViewById(TaldaLiaSDK.getInstance().getContext().getResources().getIdentifier("privacy_hint_icon", "id", TaldaLiaSDK.getInstance().getContext().getPackageName()));
            privacyTitleLayout = decoView.findViewById(TaldaLiaSDK.getInstance().getContext().getResources().getIdentifier("privacy_title_layout", "id", TaldaLiaSDK.getInstance().getContext().getPackageName()));
            privacyContentLayout = decoView.findViewById(TaldaLiaSDK.getInstance().getContext().getResources().getIdentifier("privacy_content_layout", "id", TaldaLiaSDK.getInstance().getContext().getPackageName()));
            privacyTitle = decoView.findViewById(TaldaLiaSDK.getInstance().getContext().getResources().getIdentifier("privacy_title", "id", TaldaLiaSDK.getInstance().getContext().getPackageName()));

            agreeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns RESULT_OK, reports event 991004, marks approval and finishes, then
                    // records agreementVersion so the next praseData compares against it. An empty
                    // version is stored as "", which praseData treats differently from the
                    // never-written key.
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    EventHandler.getInstance().onEvent(null, 991004, true, null, null);
                    approveCallbacked = true;
                    finish();
                    //新增版本记录
                    updateAcceptedVersion(agreementVersion);
                }
            };
            disagreeListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateView("confirm");
                }
            };
            confirmDisagreeListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Second refusal: returns RESULT_CANCELED, reports event 991008, and finishes
                    // both this activity and the SDK host activity.
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_CANCELED, intent);
                    EventHandler.getInstance().onEvent(null, 991008, true, null, null);
                    finish();
                    TaldaLiaSDK.getInstance().getContext().finish();
                }
            };
            // Initial wiring: the first disagree leads to the confirmation view instead of
            // exiting.
            btnDisagree.setOnClickListener(disagreeListener);
            btnAgree.setOnClickListener(agreeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        Log.d("TaldaLiaSDK", "initData...");
        // Placeholders are filled from the URL fields as they stand when the activity is created,
        // after praseData has run. Because the texts are instance fields, each new activity starts
        // again from the templates.
        confirmText = confirmText.replace("${urlUser}", urlUser).replace("${urlPrivacy}", urlPrivacy);
        updateText = updateText.replace("${urlUser}", urlUser).replace("${urlPrivacy}", urlPrivacy);
        // NOT_SHOW matches neither branch, so the layout keeps its own text.
        if (showState == SHOW_FIRST) {
            updateView("full");
        } else if (showState == SHOW_UPDATE) {
            updateView("update");
        }
    }

    private void updateView(String state) {
        // The content panel's existing params object is changed in place rather than replaced.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) privacyContentLayout.getLayoutParams();
        switch (state) {
            // First-run view: the body comes from agreementContent and disagree still routes to
            // disagreeListener.
            case "full":
                Log.d("TaldaLiaSDK", "updateView full...");
                privacyTitle.setText("用户协议和隐私政策");
                tvAgreementContent.setText(Html.fromHtml(agreementContent), TextView.BufferType.SPANNABLE);
                setLinkClickIntercept(tvAgreementContent);
                btnDisagree.setOnClickListener(disagreeListener);
                btnDisagree.setText("不同意");
                btnAgree.setText("同 意");
                break;
            case "confirm":
                Log.d("TaldaLiaSDK", "updateView confirm...");
                privacyTitle.setText("温馨提示");
                privacyTitleLayout.setGravity(Gravity.LEFT);
                // Confirmation view: the panel is centered with fixed pixel margins and a height
                // of 200dp converted by dip2px, and the hint icon is shown.
                layoutParams.setMargins(60, 80, 60, 80);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.height = MidUtils.getInstance().dip2px(TaldaLiaSDK.getInstance().getContext(), 200);
                tvAgreementContent.setText(Html.fromHtml(confirmText), TextView.BufferType.SPANNABLE);
                setLinkClickIntercept(tvAgreementContent);
                privacyHintIcon.setVisibility(View.VISIBLE);
                // From here, a further refusal exits instead of asking again.
                btnDisagree.setOnClickListener(confirmDisagreeListener);
                btnDisagree.setText("退出游戏");
                btnAgree.setText("同 意");
                break;
            // Update view: the panel is 215dp high, and refusing exits at once because no
            // confirmation step comes in between.
            case "update":
                Log.d("TaldaLiaSDK", "updateView update...");
                privacyTitle.setText("温馨提示");
                layoutParams.height = MidUtils.getInstance().dip2px(TaldaLiaSDK.getInstance().getContext(), 215);
                tvAgreementContent.setText(Html.fromHtml(updateText), TextView.BufferType.SPANNABLE);
                setLinkClickIntercept(tvAgreementContent);
                btnDisagree.setOnClickListener(confirmDisagreeListener);
                btnDisagree.setText("退出游戏");
                btnAgree.setText("同 意");
                break;
            // Unknown state strings are only logged.
            default:
                TaldaLiaLog.d("What are you doin?");
                break;
        }
    }

    /***
     * 对外接口-校验是否显示隐私政策
     */
    public static void checkAndShowAgreement() {
        // Approval was already reported, so repeated calls neither report again nor relaunch the
        // dialog.
        if (approveCallbacked) {
            Log.d("TaldaLiaSDK", "approveCallbacked! skip");
        } else if (shutdwonPopup) {
            Log.d("TaldaLiaSDK", "turn off checkAndShowAgreement");
            EventHandler.getInstance().onEvent(null, 991004, true, null, null);
            approveCallbacked = true;
        } else {
            // onSuccessResult means no dialog is needed; onFailResult means one is, and praseData
            // has already set showState before either is called.
            checkAgreement(new ResultListener() {
                @Override
                public void onSuccessResult(int signal, String data) {
                    Log.d("TaldaLiaSDK", "已同意且协议版本无更新，直接初始化");
                    EventHandler.getInstance().onEvent(null, 991004, true, null, null);
                    approveCallbacked = true;
                }

                @Override
                public void onFailResult(int signal, String msg) {
                    // Launches the dialog from the SDK host activity after 1000 ms. new Handler()
                    // binds to the calling thread's Looper, so this path has to run on a thread
                    // that has one.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(TaldaLiaSDK.getInstance().getContext(), PrivacyActivity.class);
                            TaldaLiaSDK.getInstance().getContext().startActivityForResult(intent, CODE_REQUEST);
                        }
                    }, 1000);
                }
            });
        }
    }

    /***
     * 获取协议数据并回调是否需要弹窗
     */
    public static void checkAgreement(ResultListener listener) {
        // Without the SDK context nothing is checked and the listener is never called.
        if (TaldaLiaSDK.getInstance().getContext() == null) {
            return;
        }
        // Uses the backend data cached in MidData when present; otherwise it fetches the data, and
        // praseData then runs inside the fetch callback.
        agreementData = MidData.getPrivacyData();
        if (TextUtils.isEmpty(agreementData)) {
            TaldaLiaExtraPlugin.getPackageInfo(new ResultListener() {
                @Override
                public void onSuccessResult(int retCode, String retMsg) {
                    MidData.setPrivacyData(retMsg.replace("\\/", "/"));
                    praseData(MidData.getPrivacyData(), listener);
                }

                @Override
                public void onFailResult(int retCode, String retMsg) {
                    // On fetch failure the cache is cleared and the decision runs on the current
                    // values with whatever version is already held.
                    MidData.setPrivacyData("");
                    praseData("", listener);
                }
            });
        } else {
            praseData(MidData.getPrivacyData(), listener);
        }
        // Logs the value read on entry, which is still empty when a fetch was started.
        TaldaLiaLog.d("checkAgreement agreementData: " + agreementData);
    }

    private static void praseData(String data, ResultListener listener) {
        // Empty data keeps every current value, including an empty agreementVersion if none was
        // parsed before.
        if (TextUtils.isEmpty(data)) {
            Log.d("TaldaLiaSDK", "后台无数据或接口异常，将使用默认配置....");
        } else {
            try {
                // Each field is replaced through optString, so a missing key yields an empty
                // string, and only agreement_content falls back to the default. A JSON parse error
                // leaves the earlier values untouched.
                JSONObject json = new JSONObject(data);
                urlUser = json.optString("user_agreement");
                urlPrivacy = json.optString("privacy_agreement");
                agreementContent = json.optString("agreement_content");
                if (TextUtils.isEmpty(agreementContent)) {
                    agreementContent = DEFAULT_AGREENMENT_CONTENT;
                }
                agreementVersion = json.optString("version");
            } catch (Exception e) {
                TaldaLiaLog.d("praseData error: " + e.getMessage());
            }
        }
        //开始判定显示哪种弹框
        //获取本地文件中acceptedVersions
        String acceptedVersions = TaldaLiaSDK.getInstance().getContext().getSharedPreferences("privacy_agreement", MODE_PRIVATE).getString("acceptedVersions", "notSet");
        // The stored value is "notSet" only when the key was never written, because
        // updateAcceptedVersion writes whatever version was current, even an empty one.
        String callbackMsg = "";
        TaldaLiaLog.d("acceptedVersions:" + acceptedVersions + ", currVersion:" + agreementVersion);
        // Stored/current examples: notSet/any shows the first dialog; ""/"" skips; ""/"3" shows
        // the update; "2"/"2" skips; "2"/"" skips because the backend gave no version; "2"/"3"
        // shows the update. Skips call onSuccessResult and dialogs call onFailResult.
        if (acceptedVersions.equals("notSet")) {
            callbackMsg = "需要展示首次政策弹窗";
            showState = SHOW_FIRST;
            listener.onFailResult(showState, callbackMsg);
        } else {
            //之前同意过，那么继续判定版本号
            if (acceptedVersions.equals("")) {
                //后台返回空 那么不展示 但需要回调同意
                if (agreementVersion.equals("")) {
                    callbackMsg = "接口上次返回空且被同意，本次也返回空，跳过弹窗";
                    showState = NOT_SHOW;
                    listener.onSuccessResult(showState, callbackMsg);
                } else {
                    callbackMsg = "接口上次返回空且被同意，但本次有返回版本号，识别为更新";
                    showState = SHOW_UPDATE;
                    listener.onFailResult(showState, callbackMsg);
                }
            } else if (acceptedVersions.equals(agreementVersion)) {
                //跟本次接口对比一致，直接回调事件
                callbackMsg = "上次同意版本跟本次接口返回版本一致，无需弹窗";
                showState = NOT_SHOW;
                listener.onSuccessResult(showState, callbackMsg);
            } else {
                //update
                if (agreementVersion.equals("")) {
                    //异常情况，直接回调事件
                    callbackMsg = "接口请求失败，但上次已同意过协议，无需弹窗";
                    showState = NOT_SHOW;
                    listener.onSuccessResult(showState, callbackMsg);
                } else {
                    callbackMsg = "上次同意版本跟本次接口返回版本不一致，识别为更新";
                    showState = SHOW_UPDATE;
                    listener.onFailResult(showState, callbackMsg);
                }
            }
        }
        TaldaLiaLog.d("checkCallback: " + callbackMsg);
    }

    /***
     * 新增确实同意的版本记录
     */
    public static void updateAcceptedVersion(String version) {
        // apply writes asynchronously; praseData reads this key back on the next check.
        SharedPreferences sp = TaldaLiaSDK.getInstance().getContext().getSharedPreferences("privacy_agreement", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("acceptedVersions", version);
        editor.apply();
    }

    private void setLinkClickIntercept(TextView tv) {
        // Replaces each http or https URLSpan produced by Html.fromHtml with a MyURLSpan, so
        // tapping a link opens PrivacyDetailActivity instead of performing the default URLSpan
        // view intent.
        CharSequence text = tv.getText();
        Log.d("TaldaLiaSDK", "setLinkClickIntercept text " + text);
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = null;
            try {
                sp = (Spannable) tv.getText();
            } catch (Exception e) {
            }
            if (sp == null) {
                TaldaLiaLog.d("sp 为空");
                return;
            }
            // With no links, the text and movement method stay as they are.
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            if (urls.length == 0) {
                return;
            }
            // Span positions are read from the original text but set on a copy; the copy has
            // identical characters, so the offsets line up.
            SpannableStringBuilder spannable = new SpannableStringBuilder(text);
            //遍历所有链接
            for (URLSpan uri : urls) {
                String uriString = uri.getURL();
                if (uriString.indexOf("https://") == 0 || uriString.indexOf("http://") == 0) {
                    // The link text becomes the detail page title with the book-title brackets
                    // stripped, so 《隐私政策》 gives 隐私政策.
                    String title = tv.getText().toString().substring(sp.getSpanStart(uri), sp.getSpanEnd(uri));
                    title = title.replace("《", "").replace("》", "");
                    //修改拦截
                    MyURLSpan myURLSpan = new MyURLSpan(uriString, title);
                    spannable.setSpan(myURLSpan, sp.getSpanStart(uri), sp.getSpanEnd(uri), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The copy carries the original spans, so removing the URLSpan leaves
                    // MyURLSpan as the only link on that range.
                    spannable.removeSpan(uri);
                }
            }
            // LinkMovementMethod is what routes taps on the text to the ClickableSpan onClick.
            tv.setText(spannable);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * True once consent has been reported in this process, whether by agreeing, by the config or
     * by an unchanged version.
     */
    public static boolean isApproved() {
        return approveCallbacked;
    }

    /**
     * Back presses are ignored, so the dialog cannot be left without a choice.
     */
    @Override
    public void onBackPressed() {
        //禁止点击回退按钮
    }

    /**
     * Fetches and parses the agreement data only when nothing is cached, without deciding on or
     * launching a dialog; cached data is not parsed here.
     */
    private static void initDataOnly() {
        isPortrait = MidUtils.getInstance().isScreenPortrait();
        agreementData = MidData.getPrivacyData();
        if (TextUtils.isEmpty(agreementData)) {
            TaldaLiaExtraPlugin.getPackageInfo(new ResultListener() {
                @Override
                public void onSuccessResult(int retCode, String retMsg) {
                    retMsg = retMsg.replace("\\/", "/");
                    MidData.setPrivacyData(retMsg);
                    agreementData = retMsg;
                    try {
                        JSONObject json = new JSONObject(agreementData);
                        urlUser = json.optString("user_agreement");
                        urlPrivacy = json.optString("privacy_agreement");
                        agreementContent = json.optString("agreement_content");
                        if (TextUtils.isEmpty(agreementContent)) {
                            agreementContent = DEFAULT_AGREENMENT_CONTENT;
                        }
                        agreementVersion = json.optString("version");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailResult(int retCode, String retMsg) {
                    MidData.setPrivacyData("");
                }
            });
        }
    }

    /**
     * Opens PrivacyDetailActivity for type 0 (privacy) or 1 (user agreement). A url starting with
     * http overrides the stored URL; for example, passing null with type 1 opens urlUser. Other
     * types return without starting anything, and any exception is swallowed.
     */
    public static void showPrivacyDetail(Context context, int aggreementType, String url) {
        Log.d("TaldaLiaSDK", "showPrivacyDetail agreementData: " + agreementData + "，url：" + url);
        try {
            Intent intent = new Intent(context, PrivacyDetailActivity.class);
            intent.putExtra("markScreen", isPortrait);

            if (0 == aggreementType) {
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    intent.putExtra("url", url);
                } else {
                    intent.putExtra("url", urlPrivacy);
                }
                intent.putExtra("title", "隐私协议");
            } else if (1 == aggreementType) {
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    intent.putExtra("url", url);
                } else {
                    intent.putExtra("url", urlUser);
                }
                intent.putExtra("title", "游戏用户服务协议");
            } else {
                return;
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /***
     * 从缓存的隐私数据中读取协议链接
     */
    public static void privacyUrlCache() {
        // Restores only the two URLs from the cached JSON. An empty cache makes the JSONObject
        // constructor throw, which is printed and leaves the URLs unchanged.
        try {
            String privacyData = MidData.getPrivacyData();
            Log.d("TaldaLiaSDK", "privacyUrlCache，privacyData=" + privacyData);
            JSONObject privacyObj = new JSONObject(privacyData);
            urlUser = privacyObj.optString("user_agreement");
            urlPrivacy = privacyObj.optString("privacy_agreement");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 内置浏览器，点击打开URL用
     */
    private class MyURLSpan extends ClickableSpan {

        /**
         * Target URL and page title handed to PrivacyDetailActivity; the title comes from the
         * stripped link text.
         */
        private final String mUrl;
        private final String mTitle;

        MyURLSpan(String url, String title) {
            mUrl = url;
            mTitle = title;
        }

        @Override
        public void onClick(View widget) {
            // Starts the detail page from this activity, passing the same orientation flag as
            // showPrivacyDetail does.
            Intent intent = new Intent(mContext, PrivacyDetailActivity.class);
            intent.putExtra("markScreen", isPortrait);
            intent.putExtra("url", mUrl);
            intent.putExtra("title", mTitle);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps the default link styling except the underline, then applies a fixed ARGB color
            // chosen by whether the app is a test project.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            if (LayoutUtils.getInstance().isTestProject(mContext)) {
                ds.setColor(0xFFFFCE4B); //字体颜色
            } else {
                ds.setColor(0xFF4892FF); //字体颜色
            }
        }
    }

}
