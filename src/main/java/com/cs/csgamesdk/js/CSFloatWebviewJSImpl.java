/*
 * Connects an in-app H5 page to native SDK features. The page either calls the
 * @JavascriptInterface methods directly or sends a JSON message to passEvent, which switches on
 * the message's numeric "event" field and calls the matching method. Answers go back through
 * natiCallJS: it puts the result under "data" in the received message and calls the page's global
 * natiCallJS function on the UI thread. Bridge calls arrive on a WebView background thread, so
 * methods that touch views post to the main looper or the activity's UI thread. State is shared
 * through the inherited mActivity, dialog and webView fields, static CSGameSDK values, and
 * preference keys such as "fromLogout" and "is_hide_float_menu", which one event writes and
 * another reads.
 */
package com.cs.csgamesdk.js;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.cs.csgamesdk.dialog.CertificationDialog;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSAgreementActivity;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CSWebViewActivity;
import com.cs.csgamesdk.util.CheckClientUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.DownloadSaveImg;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.PermissionUtil;
import com.cs.csgamesdk.util.ShareUtils;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.WechatUtil;
import com.cs.csgamesdk.widget.BindPhoneDialog;
import com.cs.csgamesdk.widget.CSInviteCodeDialog;
import com.cs.csgamesdk.widget.CSShowTipsDialog;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.WelfareActivityDialog;
import com.cs.csgamesdk.widget.floatview.CSFloatViewActivity;
import com.cs.csgamesdk.widget.floatview.CSFloatViewLandscapeActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most actions use the static CSGameSDK.mContext rather than the inherited activity. Several of
 * them cast it to Activity, so it must be one when they run.
 */
public class CSFloatWebviewJSImpl extends CSJSImpl {
    private static final String TAG = "CSFloatWebviewJSImpl";
    /**
     * Receiver for events 40, 43/44 and 45. Only the three-argument constructor sets it. With the
     * other constructors it stays null, and those events are dropped without a reply.
     */
    private CSFloatWebviewJSCallback jsCallback;

    /**
     * Activity-hosted bridge that also takes the callback for forwarded events; passes null as the
     * dialog to the base class.
     */
    public CSFloatWebviewJSImpl (Activity activity, WebView webView, CSFloatWebviewJSCallback jsCallback) {
        super(activity,null,webView);
        this.jsCallback = jsCallback;
    }

    /**
     * Activity-hosted bridge without a callback, so forwarded events go nowhere.
     */
    public CSFloatWebviewJSImpl(Activity activity, WebView webView) {
        super(activity,null,webView);
        LogUtil.d("JS-----csFloatWebviewJS");
    }

    /**
     * Dialog-hosted bridge that passes a null activity to the base class. Methods that check
     * mActivity for null skip their work when it is null, including replies through natiCallJS and
     * toast.
     */
    public CSFloatWebviewJSImpl(Dialog dialog, WebView webView) {
        super(null,dialog,webView);
        LogUtil.d("JS-----csFloatWebviewJS");
    }


    /**
     * Closes whatever hosts the page. It dismisses the dialog if one exists. The two float-view
     * activities are closed through FloatMenuManager instead of finish(); any other activity is
     * finished. If both a dialog and an activity are set, both steps run. Event 29 lands here.
     */
    @JavascriptInterface
    public void closeUI() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (mActivity != null) {
            if (mActivity instanceof CSFloatViewActivity || mActivity instanceof CSFloatViewLandscapeActivity) {
                FloatMenuManager.getInstance().closeFloatDialog();
            } else {
                mActivity.finish();
            }
        }
    }

    /**
     * Copies text through DevicesUtil with the SDK context. Event 14 passes the message's msg
     * field, which is an empty string when absent.
     */
    @JavascriptInterface
    public void copyTextToClipboard(String text) {
        DevicesUtil.copyTextToClipboard(CSGameSDK.mContext, text, false);

    }

    /**
     * Builds the role snapshot as a flat JSON object of strings; event 4 sends it back under data.
     * Screen direction 1 becomes "vertical" and any other value "horizontal". Role fields come
     * from the Entrydata stored under "entrydata", with an Entrydata of thirteen empty strings
     * passed as the fallback.
     */
    @JavascriptInterface
    public String getParam() {
        System.out.println("cy getParam()");
        Map<String, String> paramMap = new HashMap<>();
        // 获取横竖屏
        paramMap.put("screens", CommonUtil.getScreenDirection(CSGameSDK.mContext) == 1 ? "vertical" : "horizontal");
        paramMap.put("username", CSGameSDK.userName);
        paramMap.put("userId", CSGameSDK.user_id);
        // 角色信息，有可能没有值的情况
        Entrydata ed = (Entrydata) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "entrydata", new Entrydata("","","","","","","","","","","","",""));
        Entrydata entrydata = (Entrydata) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "entrydata", ed);
        paramMap.put("role_id", entrydata.getRole_id());
        paramMap.put("role_name", entrydata.getRole_name());
        paramMap.put("role_level", entrydata.getRole_level());
        paramMap.put("role_vip", entrydata.getRole_vip());
        paramMap.put("role_power", entrydata.getRole_power());
        // _server_id carries the stored server id, while server_id below is always the fixed
        // string "1"; the page sees both keys.
        paramMap.put("_server_id", entrydata.getServiceId());
        paramMap.put("server_name", entrydata.getServer_name());
        paramMap.put("game_id", CSGameSDK.mGameParams.getGameId());
        paramMap.put("create_role_time", entrydata.getCreate_role_time());
        paramMap.put("role_first_money", entrydata.getRole_first_money());
        paramMap.put("role_total_money", entrydata.getRole_total_money());
        // The token key here is access_token, while getUserParam uses accessToken for the same
        // inherited value.
        paramMap.put("access_token",getAccessToken());
        paramMap.put("session_id",getSession());
        paramMap.put("server_id", "1");
        return new JSONObject(paramMap).toString();
    }


    /**
     * Builds the user object for event 3: account name and id, game id, channel, the fixed
     * company_id "29", session and token, followed by the device data.
     */
    @JavascriptInterface
    public String getUserParam() {
        Log.e("CSFloatWebviewJSImpl","getUserParam ==");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("username", CSGameSDK.userName);
        paramMap.put("userId", CSGameSDK.user_id);
        paramMap.put("game_id", CSGameSDK.mGameParams.getGameId());
        paramMap.put("apk_channel", CSGameSDK.defaultSDK().getChannel(CSGameSDK.mContext));
        paramMap.put("company_id", "29");

        paramMap.put("session_id",getSession());
        paramMap.put("accessToken",getAccessToken());
        // putAll runs last, so a device entry whose key matches one set above replaces that
        // earlier value.
        paramMap.putAll(DevicesUtil.getpublicData(CSGameSDK.mContext));
        return new JSONObject(paramMap).toString();
    }

    /**
     * Shows the phone-binding dialog on the UI thread and reloads the page once the dialog is
     * dismissed. Event 26 calls it. The cast requires CSGameSDK.mContext to be an Activity.
     */
    @JavascriptInterface
    public void bindMobile() {
        ((Activity)CSGameSDK.mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BindPhoneDialog bindphone = new BindPhoneDialog(CSGameSDK.mContext, false,"","","","from_red_bag");
                bindphone.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (webView != null) {
                            // The reload is posted to the WebView's queue, so it runs after the
                            // dismiss callback has returned.
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.reload();
                                }
                            });
                        }

                    }
                });
                bindphone.show();
            }
        });

    }

    /**
     * Shows the certification dialog obtained from CertificationDialog.getInstance and reloads the
     * page when it is dismissed. Event 27 calls it, and so does bindMobileAndRealName after the
     * phone dialog closes.
     */
    @JavascriptInterface
    public void realNameAuth() {
        ((Activity)CSGameSDK.mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CertificationDialog certf= CertificationDialog.getInstance(CSGameSDK.mContext, 1.0F,"from_red_bag");
                certf.setParams(-1, false, 0);
                certf.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (webView != null) {
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.reload();
                                }
                            });
                        }

                    }
                });
                certf.show();
            }
        });

    }

    /**
     * Chains two dialogs. The phone dialog's dismiss listener calls realNameAuth, so certification
     * opens only after the phone dialog closes, however it was closed. This phone dialog has no
     * reload of its own, so the page reloads only when certification is dismissed.
     */
    @JavascriptInterface
    public void bindMobileAndRealName() {

        ((Activity)CSGameSDK.mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BindPhoneDialog bindphone = new BindPhoneDialog(CSGameSDK.mContext, false,"","","","from_red_bag");
                bindphone.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        realNameAuth();
                    }
                });
                bindphone.show();
            }
        });

    }

    /**
     * Posts to the main looper because bridge methods run on a WebView background thread, and the
     * dialog must be created and shown on the UI thread.
     */
    @JavascriptInterface
    public void fillInvitationCode() {
        // 创建一个 Handler，并传递 Looper.getMainLooper() 来指定主线程
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CSInviteCodeDialog csInviteCodeDialog = new CSInviteCodeDialog(CSGameSDK.mContext);
                csInviteCodeDialog.show();
            }
        });

    }

    /**
     * Hands channel and text to ShareUtils on the main thread. Event 15 fills them from channel
     * and shareMsg, each an empty string when missing.
     */
    @JavascriptInterface
    public void shareText(final String channel, final String text) {
        // 创建一个 Handler，并传递 Looper.getMainLooper() 来指定主线程
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ShareUtils.shareText(CSGameSDK.mContext,channel, text);
            }
        });

    }

    /**
     * With the client installed, starts the WeChat login through WechatUtil and then closes the
     * host. Without the client it only shows a toast and leaves the page open.
     */
    @JavascriptInterface
    public void bindWechat() {

        if (CheckClientUtil.isWxInstall(CSGameSDK.mContext)) {
            //微信登录动作，需要跟微信接口进行交互，获取到微信信息后，绑定操作
            WechatUtil.login();

            // Only one host is closed: the dialog when there is one, otherwise the activity.
            if (dialog != null) {
                dialog.dismiss();
            } else {
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        } else {
            Toast.makeText(CSGameSDK.mContext, "请安装微信客户端", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reports WechatUtil.OPEN to the page as a string: "0" when it is set, "1" when it is not.
     */
    @JavascriptInterface
    public String getBindWechatMethod() {
        return WechatUtil.OPEN ? "0" : "1";
    }

    /**
     * Opens the client's launcher entry. The package's launch intent supplies only the component,
     * which is copied into a fresh MAIN/LAUNCHER intent. FLAG_ACTIVITY_NEW_TASK lets the start go
     * through a context that may not be an activity.
     */
    @JavascriptInterface
    public void goWechat() {
        Intent lan = null;
        if (CheckClientUtil.isWxInstall(CSGameSDK.mContext)) {
            lan = CSGameSDK.mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = lan.getComponent();
            intent.setComponent(cn);
            CSGameSDK.mContext.startActivity(intent);
        } else {
            Toast.makeText(CSGameSDK.mContext, "请安装微信客户端", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Appends the key to a fixed, already percent-encoded open-SDK URI for joining a group; the
     * key itself is appended as given. If nothing handles the intent, startActivity throws and the
     * user gets a toast. A null key is only logged. Event 31 uses optString, which yields an empty
     * string rather than null, so that path always builds the intent.
     */
    @JavascriptInterface
    public void jumpQQGroup(String QQGroupKey) {
        Log.e(TAG,"jumpQQGroup=="+QQGroupKey);
        if (QQGroupKey != null) {
            Intent intent = new Intent();
            intent.setData(
                    Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                            + QQGroupKey));
            // 此Flag可根据具体产品需要自定义，如设置，则在加群界面按返回，返回手Q主界面，不设置，按返回会返回到呼起产品界面
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                CSGameSDK.mContext.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(CSGameSDK.mContext, "您未安装手Q或安装的版本不支持", Toast.LENGTH_LONG).show();
            }
        } else {
            Log.e(TAG,"qqGroup QQGroupKey==null");
        }
    }

    /****************
     *
     * 发起添加群流程，通过手Q客户端申请加群
     *
     * @param key
     *            由官网生成的key
     * @return 返回true表示呼起手Q成功，返回fals表示呼起失败
     ******************/
    public  boolean joinQQGroup(String key) {
        // Builds the same kind of URI as jumpQQGroup, with an extra jump_from parameter and no
        // NEW_TASK flag, and starts it from mActivity. The result is false only when startActivity
        // throws.
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"
                        + key));
        try {
            mActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * Logs the number and delegates to contactQQ.
     */
    @JavascriptInterface
    public void jumpQQ(String qqNum) {
        Log.e(TAG,"jumpQQ=="+qqNum);

        contactQQ(qqNum);
    }


    /**
     * Opens a chat with the given number through the mqqwpa scheme. A missing client and an intent
     * nobody handles both end in the same toast, so the user cannot tell the two cases apart.
     */
    @JavascriptInterface
    public void contactQQ(String qq) {


        if (CheckClientUtil.isQQInstall(CSGameSDK.mContext)) {
            try {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
                CSGameSDK.mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Toast.makeText(CSGameSDK.mContext, "您未安装手Q或安装的版本不支持", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(CSGameSDK.mContext, "您未安装手Q或安装的版本不支持", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves only when storage permission is already held; it never requests it and only asks the
     * user by toast. The download and save happen inside DownloadSaveImg, which reports back
     * through the callback with the stored Uri or an error text.
     */
    @JavascriptInterface
    public void saveImg(String url) {
        boolean isPerm = PermissionUtil.hasStoragePermission(CSGameSDK.mContext);
        LogUtil.d("是否有存储权限："+isPerm);
        if (isPerm) {
            // 下载和保存图片
            DownloadSaveImg.downloadAndSaveImage(CSGameSDK.mContext, url, new DownloadSaveImg.SaveCallback() {
                @Override
                public void onSuccess(Uri uri) {
                    LogUtil.d("图片保存成功，URI: " + uri.toString());
                    Toast.makeText(CSGameSDK.mContext, "图片保存成功！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(String error) {
                    LogUtil.e("图片保存失败: " + error);
                    Toast.makeText(CSGameSDK.mContext, "图片保存失败！", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(CSGameSDK.mContext,"请授权存储权限！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reduces CommonUtil's direction to two values: 1 stays 1 and anything else becomes 2. Event 1
     * in passEvent maps this again, 1 to 1 and 2 to 0.
     */
    @JavascriptInterface
    public int appOrientation(){
        Log.e(TAG,"app横竖屏 ==");
        int direction = CommonUtil.getScreenDirection(CSGameSDK.mContext);
        // 竖屏返回 1，横屏返回 2
        Log.e(TAG,direction == 1 ? "当前 竖屏": "横屏");
        return direction == 1 ? 1 : 2;
    }

    /**
     * Hides the float menu through FloatMenuManager on the main thread. Event 16 calls it when
     * sw_fb is 0.
     */
    @JavascriptInterface
    public void hideFloatBall(){
        Log.e(TAG,"隐藏悬浮球 ==");
        // 创建一个 Handler，并传递 Looper.getMainLooper() 来指定主线程
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FloatMenuManager.getInstance().hideFloatMenu();
            }
        });
    }
    /**
     * Shows the float menu with the SDK context on the main thread. Event 16 calls it when sw_fb
     * is 1.
     */
    @JavascriptInterface
    public void showFloatBall(){
        Log.e(TAG,"显示悬浮球 ==");
        // 创建一个 Handler，并传递 Looper.getMainLooper() 来指定主线程
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FloatMenuManager.getInstance().showFloatMenu(CSGameSDK.mContext);
            }
        });
    }

    /**
     * Closes the float dialog on the main thread. Event 25 with sw_fv 0, or with sw_fv missing,
     * lands here.
     */
    @JavascriptInterface
    public void hideFloatview(){
        Log.e(TAG,"隐藏悬浮窗 ==");
        // 创建一个 Handler，并传递 Looper.getMainLooper() 来指定主线程
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FloatMenuManager.getInstance().closeFloatDialog();
            }
        });
    }
    /**
     * Reopens the float dialog on the main thread. Event 25 with sw_fv 1 lands here.
     */
    @JavascriptInterface
    public void showFloatview(){
        Log.e(TAG,"显示悬浮窗 ==");
        // 创建一个 Handler，并传递 Looper.getMainLooper() 来指定主线程
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FloatMenuManager.getInstance().showFloatDialog();
            }
        });
    }

    /**
     * Runs the account switch and then finishes the host activity in the same posted runnable, so
     * the switch starts before the activity goes away. Needs mActivity to be set. Event 23 calls
     * it.
     */
    @JavascriptInterface
    public void switchAccounts(){
        Log.e(TAG,"切换账号 ==");
        // 创建一个 Handler，并传递 Looper.getMainLooper() 来指定主线程
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LoginTools.getInstance().switchAccounts();
                mActivity.finish();
            }
        });
    }

    // type 1:内部 webview（强制横屏）  2:内部 webview  其它:手机浏览器
    @JavascriptInterface
    public void jumpPhoneBrowser(String type,String url,int hideBar){
        // Opens a URL after adding account parameters. Only the log runs on the calling thread;
        // validation, URL building and the launch all run inside the posted runnable, so bad input
        // fails quietly on the main thread.
        Log.e(TAG,"跳浏览器类型 =="+type +  " ,  链接==" + url);
        // 创建一个 Handler，并传递 Looper.getMainLooper() 来指定主线程
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing type or url stops here with only a log; parseAction relies on this
                    // when given an empty url.
                    if (TextUtils.isEmpty(type) || TextUtils.isEmpty(url)) {
                        Log.e(TAG,"必要参数不能为空");
                        return;
                    }
                    // Integer.valueOf throws NumberFormatException on a non-numeric type such as
                    // "a". The catch below swallows it, so nothing opens.
                    int typeIndex = Integer.valueOf(type);

                    StringBuilder sbu = new StringBuilder(url);

                    // 1. 检查传递进来的 url 里是否带参数 "?"
                    if (!url.contains("?")) {
                        // 如果不包含 "?" 则开始拼接参数
                        sbu.append("?");
                    } else {
                        // 如果包含，需要添加 "&"，类似 userName=test&userId=123&gid=10001
                        sbu.append("&");
                    }

                    // 获取游戏ID
                    String gid = CommonUtil.getGameId(CSGameSDK.mContext);


                    // 2. 拼接参数 gid， game_id，userName， userId，access_token

                    sbu.append("gid=");
                    sbu.append(gid);

                    sbu.append("&game_id=");
                    sbu.append(gid);

                    sbu.append("&username=");
                    sbu.append(CSGameSDK.userName);

                    sbu.append("&userid=");
                    sbu.append(CSGameSDK.user_id);

                    sbu.append("&access_token=");
                    sbu.append(getAccessToken());

                    // Example: url "/p", with gid "100", user "u", id "7" and token "t", becomes
                    // "/p?gid=100&game_id=100&username=u&userid=7&access_token=t". A url already
                    // holding "?a=1" gets "&gid=..." instead. Values are appended as they are,
                    // without encoding.
                    String url_new = sbu.toString();


                    // Types 1 and 2 open CSWebViewActivity with the built URL, and hideBar is
                    // passed as hideTitle in both cases; only type 1 adds forceLandscape. Any
                    // other number, such as the "0" used by parseAction, hands the URL to the
                    // system through ACTION_VIEW.
                    if (typeIndex == 1 || typeIndex == 2) {
                        Intent intent = new Intent(CSGameSDK.mContext, CSWebViewActivity.class);
                        intent.putExtra("url", url_new);
                        if (typeIndex==1) {
                            intent.putExtra("forceLandscape",1);
                        }
                        intent.putExtra("hideTitle",hideBar);
                        CSGameSDK.mContext.startActivity(intent);

                    } else {
                        // If no app handles the URI, startActivity throws
                        // ActivityNotFoundException, which the catch below absorbs.
                        Uri uri = Uri.parse(url_new);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        CSGameSDK.mContext.startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. Returns -1 when the lookup
     * gives resource id 0; otherwise returns the size in pixels. Event 2 sends this value as
     * status_bar_h.
     */
    @JavascriptInterface
    public int appStatusHeight(){
        Log.e(TAG,"appStatusHeight ==");

        int statusBarHeight1 = -1;
        //获取status_bar_height资源的ID
        int resourceId = CSGameSDK.mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight1 = CSGameSDK.mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight1;
    }

    // 返回状态栏高度
    @JavascriptInterface
    public int appHeight(){
        // Computes the same value as appStatusHeight, the status bar height in pixels or -1, and
        // logs the same text.
        Log.e(TAG,"appStatusHeight ==");

        int statusBarHeight1 = -1;
        //获取status_bar_height资源的ID
        int resourceId = CSGameSDK.mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight1 = CSGameSDK.mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight1;
    }

    /**
     * Stores the choice inverted, as a string under "fromLogout": true writes "false" and false
     * writes "true". Event 20 reads the key back and treats anything other than "true", including
     * an absent value, as auto-login on.
     */
    @JavascriptInterface
    public void setAutologin(boolean needAutologin){
        Log.e(TAG,"setAutologin =="+needAutologin);

        if(needAutologin){
            // 需要自动登录，在sp中保存fromLogout为false
            SharedPreferenceUtil.savePreference(CSGameSDK.mContext, "fromLogout", "false");
        }else{
            // 不需要自动登录，在sp中保存fromLogout为true
            SharedPreferenceUtil.savePreference(CSGameSDK.mContext, "fromLogout", "true");
        }
    }

    /**
     * Parses the account JSON and, if it holds usable data, saves it on a background thread for
     * later auto-fill. login_type defaults to "password". Invalid JSON throws inside the try and
     * is only printed.
     */
    @JavascriptInterface
    public void updateUserLoginInfo( String userInfo){

        Log.e(TAG,"updateUserLoginInfo ==");

        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            String login_type = jsonObject.optString("login_type", "password");
            String username = jsonObject.optString("username");

            String password = jsonObject.optString("password");
            // Token precedence is jwt_token when that key exists, otherwise access_token; if the
            // chosen value is empty, accessToken is used. For {"username":"a","accessToken":"t"}
            // the first two give "", so "t" is used. A jwt_token key that is present but empty
            // skips access_token and falls straight through to accessToken.
            String jwt_token = jsonObject.optString(jsonObject.has("jwt_token") ? "jwt_token" : "access_token");

            if (TextUtils.isEmpty(jwt_token)) {
                jwt_token = jsonObject.optString("accessToken");
            }
            // jwt_token is reassigned above, so it is not effectively final; this copy lets the
            // anonymous Runnable capture it.
            final String jwtToken = jwt_token;

            // Saves only with a non-empty username and at least one of password or token. A
            // token-only login stores an empty password.
            if (!TextUtils.isEmpty(username) && (!TextUtils.isEmpty(password) || !TextUtils.isEmpty(jwtToken))) {

                // The preference writes run in a new thread; nothing reports completion back to
                // the page.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG,"saveLoginAccount===");

                        // 以下信息保存以后自动填写使用
                        // 不是用验证码登录的时候，才保存用户名和密码 app用户名密码登录或者H5页面，有可能只有token和用户名的情况
                        SharedPreferenceUtil.savePreference(CSGameSDK.mContext, "login_type", login_type);
                        CommonUtil.updateLoginAccount(username, password, "cslogin");
                        // This write goes through mActivity, while the neighbouring writes use the
                        // SDK context.
                        SharedPreferenceUtil.savePreference(mActivity, "loginpassword", password);

                        CommonUtil.saveLoginAccount(CSGameSDK.mContext, username, password,jwtToken,"csloginhistory");
                    }
                }).start();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fixed identifiers the page can query; events 38 and 39 return them as rq_source and
     * rq_environment.
     */
    @JavascriptInterface
    public String requestSource(){
        return "cs_app";
    }

    @JavascriptInterface
    public String requestEnvironment(){
        return "cs_sdk";
    }

    // 硬件加速切换，目前只记录日志
    @JavascriptInterface
    public void setHardwareAccelerated(boolean isOpen){
        Log.e(TAG,"setHardwareAccelerated ==" +isOpen);
    }

    @JavascriptInterface
    public void passEvent(String data){
        // Single entry point for JSON messages from the page. The message must parse as a JSON
        // object. Its int "event" field picks the action; a missing field gives 0, which falls to
        // default. Cases that reply pass the received object to natiCallJS, so the whole message
        // returns with the answer under data. Any exception, such as a "data" value that is not an
        // object, is caught and printed, and no reply is sent.
        Log.e(TAG,"passEvent data:"+data);

        try {
            // Reply payload for the cases that build their own answer; other cases send a
            // different object or nothing.
            JSONObject send_json = new JSONObject();
            JSONObject receive_json = new JSONObject(data);
            // 处理没有 event 字段的情况，避免抛出异常
            int event_id = receive_json.optInt("event", 0); // 如果没有 event 字段，返回默认值 0

            switch (event_id){
                // 1获取横竖屏 1 竖屏 0 横屏
                case 1:
                    // Maps appOrientation's 1/2 to 1 for portrait and 0 for landscape, as the
                    // comment above states.
                    send_json.put("ori", appOrientation() == 1 ? 1 : 0);
                    natiCallJS(receive_json, send_json);
                    break;
                // 2状态栏高度
                case 2:
                    send_json.put("status_bar_h", appStatusHeight());
                    natiCallJS(receive_json, send_json);
                    break;
                // 3获取user对象
                case 3:
                    // Parses getUserParam's JSON string back into an object so it can sit under
                    // data.
                    JSONObject userParam = new JSONObject(getUserParam());
                    natiCallJS(receive_json, userParam);
                    break;
                // 4获取role对象
                case 4:
                    JSONObject roleParam = new JSONObject(getParam());
                    natiCallJS(receive_json, roleParam);
                    break;
                // 5公司id
                case 5:
                    send_json.put("company_id", "29");
                    natiCallJS(receive_json, send_json);
                    break;
                // 6跳浏览器
                case 6:
                    // Expected shape: {"event":6,"data":{"type":"2","url":"...","hideBar":1}}.
                    // type is a string because jumpPhoneBrowser parses it, and hideBar defaults to
                    // 0.
                    if (receive_json.has("data")  && !receive_json.isNull("data")) {
                        JSONObject  jsonObject = receive_json.getJSONObject("data");
                        String type = jsonObject.optString("type", "");
                        String url = jsonObject.optString("url", "");
                        // 1全屏 0: 不全屏
                        int hideBar = jsonObject.optInt("hideBar", 0);

                        // URLs containing the fixed page path are not opened directly. The text
                        // after the first "?" becomes the query of a fixed endpoint, and
                        // jumpWechat fetches a scheme from it. If the URL has no "?", indexOf
                        // gives -1, so substring starts at 0 and the whole URL becomes the query.
                        if (!TextUtils.isEmpty(url) && url.contains("gamecrm.example/crm/chg.html") ) {
                            String subUrl = url.substring(url.indexOf("?") + 1, url.length());
                            String curl = "https://crm-api.gameportal.example/api/user/v1/wx_mini/url_scheme?" + subUrl;
                            jumpWechat(curl);
                        } else {
                            // Every other URL goes to jumpPhoneBrowser, which itself ignores an
                            // empty type or url.
                            jumpPhoneBrowser(type, url,hideBar);
                        }

                    } else {
                        Log.e(TAG,"data 数据字段无效或为空");
                    }
                    break;
                // 7 交互 弹窗
                case 7:
                    if (receive_json.has("data")  && !receive_json.isNull("data")) {
                        JSONObject  jsonObject = receive_json.getJSONObject("data");

                        // Dialog type defaults to 1. Only type 2 makes a confirming click close
                        // the float dialog and switch accounts.
                        int type = jsonObject.optInt("type", 1);
                        String msg = jsonObject.optString("msg", "");
                        showInteractiveDialog(type, msg);
                    } else {
                        Log.e(TAG,"data 数据字段无效或为空");
                    }
                    break;
                // 8 判断是否安装某软件
                case 8:
                    if (receive_json.has("data")  && !receive_json.isNull("data")) {
                        JSONObject  jsonObject = receive_json.getJSONObject("data");
                        int install_type = jsonObject.optInt("type", 1);

                        // Any type outside 1 to 5 reports "0". Types 1 and 4 use different checks:
                        // the inherited isWxInstalled and CheckClientUtil.isWxInstall.
                        String install = "0";
                        // 判断是否安装微信
                        if (install_type == 1) {
                            install = isWxInstalled() ? "1" : "0";
                        } else if (install_type == 2) {
                            // 判断是否安装支付宝
                            install = isAliPayInstalled() ? "1" : "0";
                        } else if (install_type == 3) {
                            // 判断是否安装QQ
                            install = CheckClientUtil.isQQInstall(mActivity) ? "1" : "0";
                        } else if (install_type == 4) {
                            // 判断是否安装wx
                            install = CheckClientUtil.isWxInstall(mActivity) ? "1" : "0";
                        } else if (install_type == 5) {
                            // 查询包名
                            String pakage = jsonObject.optString("package");
                            // Type 5 checks the package named in the package field; a missing
                            // field gives an empty name.
                            install = CheckClientUtil.isAppInstalled(mActivity,pakage) ? "1" : "0";
                        }

                        // The answer always goes out under the key "package" as "1" or "0",
                        // whatever type was asked.
                        send_json.put("package",install);

                        natiCallJS(receive_json, send_json);
                    } else {
                        Log.e(TAG,"data 数据字段无效或为空 或判断是否安装某软件异常");
                    }
                    break;
                // 16 悬浮球显示隐藏
                case 16:
                    if (receive_json.has("data")  && !receive_json.isNull("data")) {
                        JSONObject  jsonObject = receive_json.getJSONObject("data");
                        // sw_fb defaults to 1, so a data object without it shows the ball. Values
                        // other than 0 and 1 neither hide nor show, but still store false below.
                        int sw_fb = jsonObject.optInt("sw_fb", 1);
                        if (sw_fb == 0) {
                            hideFloatBall();
                        }
                        if (sw_fb == 1) {
                            showFloatBall();
                        }

                        // The stored flag under "is_hide_float_menu" is true when the ball was
                        // asked to show. Event 19 reads this key back, and the static CSGameSDK
                        // flag is set to the same value.
                        boolean open = sw_fb == 1;

                        // 在 sp 中保存 悬浮菜单是否显示  false ：隐藏  true：显示
                        SharedPreferenceUtil.savePreference(mActivity, "is_hide_float_menu", open);
                        CSGameSDK.isCSFloatDialogShowing = open;

                        // Echoes the received data object back as the reply data.
                        natiCallJS(receive_json, jsonObject);
                    } else {
                        Log.e(TAG,"data 数据字段无效或为空");
                    }

                    break;
                // 14 复制文本到粘贴板
                case 14:
                    if (receive_json.has("data")  && !receive_json.isNull("data")) {
                        JSONObject  jsonObject = receive_json.getJSONObject("data");
                        String msg = jsonObject.optString("msg", "");
                        copyTextToClipboard(msg);
                    } else {
                        Log.e(TAG,"data 数据字段无效或为空");
                    }
                    break;
                // 15 分享
                case 15:
                    if (receive_json.has("data")  && !receive_json.isNull("data")) {
                        JSONObject  jsonObject = receive_json.getJSONObject("data");
                        // 分享渠道
                        String share_channel = jsonObject.optString("channel", "");
                        // 分享内容
                        String share_msg = jsonObject.optString("shareMsg", "");
                        shareText(share_channel, share_msg);

                    } else {
                        Log.e(TAG,"data 数据字段无效或为空");
                    }
                    break;
                // 17 sdk提供上报参数
                case 17:
                    if (receive_json.has("data")  && !receive_json.isNull("data")) {
                        JSONObject  jsonObject = receive_json.getJSONObject("data");

                        // Passes the data object as a string to the inherited reportCenterV3; no
                        // reply is sent.
                        reportCenterV3(jsonObject.toString());
                    } else {
                        Log.e(TAG,"data 数据字段无效或为空");
                    }
                    break;
                // 18 自动登录开关
                case 18:
                    if (receive_json.has("data")  && !receive_json.isNull("data")) {
                        JSONObject  jsonObject = receive_json.getJSONObject("data");
                        // auto_sw defaults to 1, meaning auto-login on; any other value turns it
                        // off. The data object is echoed back afterwards.
                        int auto_sw = jsonObject.optInt("auto_sw", 1);
                        setAutologin(auto_sw == 1 ? true : false);

                        natiCallJS(receive_json, jsonObject);

                    } else {
                        Log.e(TAG,"data 数据字段无效或为空");
                    }

                    break;

                // 19 获取悬浮菜单显示状态
                case 19:
                    // isHideFloatMenu and the next two lines only feed the logs; fv_state is
                    // recomputed from the same key. With nothing stored, the default true gives
                    // fv_state 1.
                    boolean isHideFloatMenu = (boolean) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "is_hide_float_menu", true);
                    Log.e(TAG,"FloatMenuManager----------showFloatMenu isHideFloatMenu:" +isHideFloatMenu);
                    Log.e(TAG,"shake is_open_float_menu:" +SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "is_open_float_menu", true));
                    Log.e(TAG,"shake isCSFloatDialogShowing:" + !CSGameSDK.isCSFloatDialogShowing);

                    int sw_fv = (boolean) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "is_hide_float_menu", true) == true ? 1 : 0;

                    send_json.put("fv_state",sw_fv);

                    natiCallJS(receive_json, send_json);

                    break;
                // 20 获取自动登陆状态
                case 20:
                    // auto_login_state is 1 unless "fromLogout" holds exactly "true". With nothing
                    // stored, the default "false" gives 1.
                    boolean autoLogin = !"true".equals(SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "fromLogout", "false"));

                    send_json.put("auto_login_state",autoLogin ? 1 : 0);

                    natiCallJS(receive_json, send_json);


                    break;

                // 23 切换账号
                case 23:

                    // No reply; switchAccounts also finishes the host activity.
                    switchAccounts();
                    break;
                // Calls the inherited jumpToServiceOnline without reading data or replying.
                case 24:
                    // 24 接入在线客服

                    jumpToServiceOnline();
                    break;

                // 25 显示隐藏悬浮窗
                case 25:
                    //   sw_fv 如果为 0 表示隐藏 1 表示显示
                    if (receive_json.has("data")  && !receive_json.isNull("data")) {
                        JSONObject  jsonObject = receive_json.getJSONObject("data");
                        // optInt without a default gives 0 when sw_fv is missing, so an empty data
                        // object hides the float view; other values do nothing.
                        int sw = jsonObject.optInt("sw_fv");

                        if (sw == 0) {
                            hideFloatview();
                        }
                        if (sw == 1) {
                            showFloatview();
                        }

                    } else {
                        Log.e(TAG,"data 数据字段无效或为空");
                    }
                    break;
                // 26 跳转到绑定手机
                case 26:
                    // Cases 26 and 27 take no data and send no reply; the page reloads when the
                    // dialog they open is dismissed.
                    bindMobile();

                    break;
                // 27 实名认证
                case 27:
                    realNameAuth();
                    break;
                // 28 更新用户登录信息
                case 28:
                    if (receive_json.has("data")  && !receive_json.isNull("data")) {
                        JSONObject  jsonObject = receive_json.getJSONObject("data");
                        // The data object is turned back into a string and parsed again inside
                        // updateUserLoginInfo.
                        updateUserLoginInfo(jsonObject.toString());
                    } else {
                        Log.e(TAG,"data 数据字段无效或为空");
                    }

                    break;
                // 29 关闭ui
                case 29:
                    closeUI();
                    break;
                // 30 打开微信
                case 30:
                    goWechat();
                    break;
                // 31 加入QQ群
                case 31:
                    if (receive_json.has("data")  && !receive_json.isNull("data")) {
                        JSONObject  jsonObject = receive_json.getJSONObject("data");
                        String qqGroupKey = jsonObject.optString("qqGroupKey");
                        // optString yields an empty string when qqGroupKey is absent, so
                        // jumpQQGroup still builds and starts the intent.
                        jumpQQGroup(qqGroupKey);
                    } else {
                        Log.e(TAG,"data 数据字段无效或为空");
                    }
                    break;
                // 32 关闭充值页面
                case 32:
                    closePayUI("");

                    break;
                // 33 设置 referer
                case 33:
                    if (receive_json.has("data")  && !receive_json.isNull("data")) {
                        JSONObject  jsonObject = receive_json.getJSONObject("data");
                        String referer_url = jsonObject.optString("url");
                        // Passes url to the inherited setReferer; an absent field gives an empty
                        // string.
                        setReferer(referer_url);
                    } else {
                        Log.e(TAG,"data 数据字段无效或为空");
                    }

                    break;
                // 38 请求来源
                case 38:
                    send_json.put("rq_source", requestSource());
                    natiCallJS(receive_json, send_json);
                    break;
                // 39 请求环境
                case 39:
                    send_json.put("rq_environment", requestEnvironment());
                    natiCallJS(receive_json, send_json);
                    break;
                // 40 交给 jsCallback 处理
                case 40:
                    // Forwards the whole received message, not just data, to jsCallback, which
                    // reads url, title and scale from it itself. With no callback or no data, the
                    // event is dropped without a reply.
                    if (receive_json.has("data")  && !receive_json.isNull("data")) {
                        JSONObject  jsonObject = receive_json.getJSONObject("data");
                        String url = jsonObject.optString("url");
                        String title = jsonObject.optString("title");
                        int scale = jsonObject.optInt("scale",0);
                        if (jsCallback != null) {
                            jsCallback.onReceivedJsMsg(event_id, receive_json);
                        }
                    }
                    break;
                // 41 原样回传数据
                case 41:
                    if (receive_json.has("data")  && !receive_json.isNull("data")) {
                        // Passing the same object twice makes natiCallJS skip writing data, so the
                        // message goes back unchanged.
                        natiCallJS(receive_json, receive_json);
                    } else {
                        Log.e(TAG,"data 数据字段无效或为空");
                    }
                    break;
                // 42 打开福利活动弹窗
                case 42:
                    if (receive_json.has("data")  && !receive_json.isNull("data")) {
                        JSONObject  jsonObject = receive_json.getJSONObject("data");
                        String urlAddress = jsonObject.optString("url");
                        final int type = jsonObject.optInt("type", 0);
                        // An empty url opens nothing. Otherwise game_id, username, access_token
                        // and sid are appended after "?" or "&", following the same rule as
                        // jumpPhoneBrowser. sid comes from the "cs_zone_id" preference and is
                        // empty when unset.
                        if (!TextUtils.isEmpty(urlAddress)) {
                            final StringBuilder strb = new StringBuilder(urlAddress);
                            if (!urlAddress.contains("?")) {
                                strb.append("?game_id=");
                            } else {
                                strb.append("&game_id=");
                            }
                            strb.append(CSGameSDK.mGameParams.getGameId());
                            strb.append("&username=");
                            strb.append(CSGameSDK.userName);
                            strb.append("&access_token=");
                            strb.append(getAccessToken());
                            strb.append("&sid=");
                            strb.append(SharedPreferenceUtil.getPreference(mActivity, "cs_zone_id", ""));
                            // The URL is built on the calling thread and the dialog is shown on
                            // the UI thread. type 1 is passed as true and any other value as
                            // false. The dialog is made cancellable by back and by an outside
                            // touch.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    WelfareActivityDialog welfareActivityDialog = new WelfareActivityDialog(mActivity, type == 1, strb.toString());
                                    welfareActivityDialog.show();
                                    welfareActivityDialog.setCancelable(true);
                                    welfareActivityDialog.setCanceledOnTouchOutside(true);
                                }
                            });
                        }
                    } else {
                        Log.e(TAG,"data 数据字段无效或为空");
                    }
                    break;
                // 43 toast
                case 43:
                    if (receive_json.has("data")  && !receive_json.isNull("data")) {
                        JSONObject  jsonObject = receive_json.getJSONObject("data");
                        String msg = jsonObject.optString("msg");
                        // There is no break here: after the toast, control falls into case 44, so
                        // the message is also forwarded to jsCallback with event id 43.
                        toast(msg);
                    } else {
                        Log.e(TAG,"data 数据字段无效或为空");
                    }
                    // 继续执行 case 44 的回调
                // 44 交给 jsCallback 处理
                case 44:
                    // Forwards only when data is present and a callback exists; no reply is sent.
                    if (receive_json.has("data")  && !receive_json.isNull("data") && jsCallback != null) {
                        jsCallback.onReceivedJsMsg(event_id, receive_json);
                    }
                    break;
                // 45 交给 jsCallback 处理
                case 45:
                    if (receive_json.has("data")  && !receive_json.isNull("data")) {
                        JSONObject  jsonObject = receive_json.getJSONObject("data");
                        String url = jsonObject.optString("url");
                        String title = jsonObject.optString("title");
                        int scale = jsonObject.optInt("scale",0);
                        if (jsCallback != null) {
                            jsCallback.onReceivedJsMsg(event_id, receive_json);
                        }
                    }
                    break;
                // 46 执行悬浮窗菜单项的动作
                case 46:
                    if (receive_json.has("data")  && !receive_json.isNull("data")) {
                        JSONObject  jsonObject = receive_json.getJSONObject("data");
                        // Fields are read with defaults. parseAction gets name, app_type,
                        // fun_code, url, image, desc and ext, and picks the target from app_type
                        // and fun_code.
                        int id = jsonObject.optInt("id",0);
                        String name = jsonObject.optString("name","");
                        String url = jsonObject.optString("url","");
                        String image = jsonObject.optString("image","");
                        String app_type = jsonObject.optString("app_type",""); // native:原生功能 ，webview:内部浏览器 ， browser:跳转到手机浏览器
                        String fun_code = jsonObject.optString("fun_code",""); // 目标功能项标识
                        int red_point_open = jsonObject.optInt("red_point_open",0); // 红点开关
                        String desc = jsonObject.optString("desc",""); // 描述内容
                        String ext = jsonObject.optString("ext",""); // 扩展字段

                        parseAction(name, app_type, fun_code, url, image, desc, ext);

                    } else {
                        Log.e(TAG,"data 数据字段无效或为空");
                    }
                    break;

                // 47 跳转微信连接
                case 47:
                    if (receive_json.has("data")  && !receive_json.isNull("data")) {
                        JSONObject  jsonObject = receive_json.getJSONObject("data");
                        String url = jsonObject.optString("url","");
                        String title = jsonObject.optString("title","");
                        int scale = jsonObject.optInt("scale",0);
                        // This return leaves passEvent at once. Nothing follows the switch, so it
                        // has the same effect as break.
                        if (TextUtils.isEmpty(url)) {
                            Log.e(TAG,"请求接口，拉起微信 url 不能为空");
                            return;
                        }
                        // jumpWechat either opens a weixin: URL at once or fetches a scheme from
                        // this address.
                        jumpWechat(url);
                    } else {
                        Log.e(TAG,"data 数据字段无效或为空");
                    }
                    break;


                default:
                    // Unknown ids are only logged. This includes 0, the value used when event is
                    // missing.
                    Log.w("handleLogic", "Unknown caseId: " + event_id);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void jumpWechat(String url) {

        if (url.startsWith("weixin:")) {
            if (CheckClientUtil.isWxInstall(CSGameSDK.mContext)) {
                CSGameSDK.mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                Toast.makeText(CSGameSDK.mContext, "请安装微信客户端", Toast.LENGTH_LONG).show();
            }
        } else {
            // 请求接口，获取到微信url
            Map<String, Object> params = new HashMap<>();

            CS93GameSDKMasterAsyTask.newInstance().doGet(CSGameSDK.mContext, url, params, new CSMasterHttpCallBack() {

                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A body that is not JSON, has no url_scheme, or carries a scheme with
                        // another prefix is ignored without any message to the user.
                        String urlSchem = jsonObject.optString("url_scheme");
                        if (!TextUtils.isEmpty(urlSchem)) {
                            if (urlSchem.startsWith("weixin://")) {

                                if (CheckClientUtil.isWxInstall(CSGameSDK.mContext)) {
                                    CSGameSDK.mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlSchem)));
                                } else {
                                    Toast.makeText(CSGameSDK.mContext, "请安装微信客户端", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // Cancellation of the request is ignored.
                @Override
                public void onCancel() {

                }
            });


        }




    }

    /**
     * Routes a float-menu item by appType. "native" starts CSServerActivity for fun_code "kefu" or
     * CSAgreementActivity for "protocol", with url and name as extras; other codes are ignored.
     * "webview" opens the internal web view (type "2"), and "browser" opens the system browser
     * (type "0"). Any other appType does nothing.
     */
    private void parseAction(String name, String appType,String funCode, String url,String image,String desc,String ext) {

        if ("native".equals(appType)) {
            Intent intent = null;
            // kefu 代表客服功能，protocol 代表协议
            if ("kefu".equals(funCode)) {
                intent = new Intent(mActivity, CSServerActivity.class);
            } else if ("protocol".equals(funCode)) {
                intent = new Intent(mActivity, CSAgreementActivity.class);
            }
            if (intent != null) {
                intent.putExtra("url", url);
                intent.putExtra("name", name);
                mActivity.startActivity(intent);
            }


        } else if ("webview".equals(appType)) {
            jumpPhoneBrowser("2", url,0);
        } else if ("browser".equals(appType)) {
            // The token comes from the "accessToken" preference, not from getAccessToken. For url
            // "/p" with token "t", game "100" and an empty referer, the result is
            // "/p?access_token=t&game_id=100&referer=". jumpPhoneBrowser then appends its own gid,
            // game_id, username, userid and access_token as well.
            String access_token = (String)SharedPreferenceUtil.getPreference(mActivity, "accessToken", "");
            String game_id = CommonUtil.getGameId(mActivity);

            String referer = (String)SharedPreferenceUtil.getPreference(mActivity, "referer", "");

            // An empty url is left as it is, and jumpPhoneBrowser then stops on it with a log.
            if (!TextUtils.isEmpty(url)) {
                if (!url.contains("?")) {
                    url = url + "?access_token=" + access_token + "&game_id=" + game_id +"&referer=" + referer;
                } else {
                    url = url + "&access_token=" + access_token + "&game_id=" + game_id +"&referer=" + referer;
                }
            }

            Log.e("browser", "url:" + url);

            jumpPhoneBrowser("0", url,0);
        }

    }

    /**
     * Shows a tips dialog with the message on the main thread; both buttons are labelled 确定. msg +
     * "" turns a null message into the text "null" instead of failing. Only a confirming click
     * with tips_type 2 closes the float dialog, clears CSGameSDK.isCSFloatDialogShowing and
     * switches accounts; for any other click the listener only logs.
     */
    @JavascriptInterface
    public void showInteractiveDialog(final int tips_type, final String msg) {


        // 创建一个 Handler，并传递 Looper.getMainLooper() 来指定主线程
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CSShowTipsDialog dialog = new CSShowTipsDialog(mActivity);
                String leftBtnText = "确定";
                String rightBtnText = "确定";

                dialog.initData("温馨提示",msg + "", leftBtnText, rightBtnText, 3,  new CSShowTipsDialog.OnClickListenerCallBack() {
                    @Override
                    public void onClickListener(Boolean isConfig) {
                        Log.w(TAG, "showInteractiveDialog 点击了按钮: " + isConfig);
                        // isConfig == true unboxes the Boolean, so only a true value passes this
                        // check.
                        if (isConfig == true && tips_type == 2) {

                            // 关闭悬浮窗
                            FloatMenuManager.getInstance().closeFloatDialog();
                            CSGameSDK.isCSFloatDialogShowing = false;
                            // 切换账号
                            LoginTools.getInstance().switchAccounts();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Shows a short toast on the UI thread with the SDK context. Nothing happens when mActivity is
     * null.
     */
    @JavascriptInterface
    public void toast(final String message) {
        // Ensure you are running on the UI thread
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CSGameSDK.mContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    // 调js 方法，将数据返回给h5 （接收和返回的数据都通过JSONObject对象）
    public void natiCallJS(JSONObject h5_json, JSONObject data_json) {
        // Puts data_json under "data" in h5_json, replacing whatever the page sent. The step is
        // skipped when both are the same object, so event 41 echoes the message untouched. The
        // call is posted to the UI thread because evaluateJavascript must run there, and the page
        // must define a global natiCallJS. For example, {"event":1,"data":{"ori":1}} becomes
        // natiCallJS({"event":1,"data":{"ori":1}});. With no activity, no reply is sent.
        try {
            if (data_json != null && h5_json != data_json) {
                h5_json.put("data", data_json);
            }
            // Run the JavaScript on the UI thread
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String escapedJson  = h5_json.toString();
                        Log.e(TAG,"---natiCallJS:" + escapedJson);
                        webView.evaluateJavascript("natiCallJS(" + escapedJson + ");", null);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Implemented by the host to receive events 40, 43/44 and 45 with the full received message.
     * passEvent calls it directly, so it runs on whatever thread called passEvent; for page calls
     * that is the WebView's bridge thread.
     */
    public interface CSFloatWebviewJSCallback {
        /**
         * 接收到h5页面传来的js消息
         */
        void onReceivedJsMsg(int eventId, JSONObject jsonObject);// 回调接口
    }


}
