package com.elvovo.hbkol.runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.PrintStream;
import java.lang.reflect.Field;

/**
 * The WeChat app on the host phone (package com.tencent.mm), which these machines lack. It is
 * installed signed with the certificate that the WeChat SDK checks for, read from the SDK's own
 * class at run time, and declares the SDK level this SDK was built for as its OPEN_SDK_VERSION. It
 * takes what the SDK sends it (the register broadcast, the request activity) and prints it as
 * "wechat> ..."; the runner's {@code wechat} step is its user: allow as a WeChat user, deny or
 * cancel. Answers go to the app's {@code <package>.wxapi.WXEntryActivity} through the SDK's own
 * MMessageActV2. A sign-in code is "&lt;user&gt;.&lt;16 hex of SHA-256 over
 * user|appId|scope|state&gt;", the rule the server stand-in checks.
 */
public final class HostWechatApp {

    private static final String COMMAND_TYPE = "_wxapi_command_type";
    /** The request waiting for the user's answer, and the app id it came with. */
    private static Bundle pending;
    private static String pendingAppId;
    private static int broadcastsSeen;
    private static boolean installed;

    private HostWechatApp() {
    }

    /** Puts WeChat on the phone. */
    public static void install(Application app, PrintStream out) throws Exception {
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
        info.signatures = new Signature[]{new Signature((String) cert.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(app.getPackageManager()).installPackage(info);
        pending = null;
        installed = true;
        broadcastsSeen = shadowOf(app).getBroadcastIntents().size();
        out.println("host> WeChat app installed");
    }

    /** WeChat reads the broadcasts sent to it since the last look (an app registering its id). */
    static void readBroadcasts(Application app, PrintStream out) {
        if (!installed) {
            return;
        }
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (; broadcastsSeen < sent.size(); broadcastsSeen++) {
            Intent i = sent.get(broadcastsSeen);
            if (ConstantsAPI.ACTION_HANDLE_APP_REGISTER.equals(i.getAction())) {
                out.println("wechat> app registered: " + i.getStringExtra("_mmessage_appPackage") + " "
                        + Uri.parse(String.valueOf(i.getStringExtra("_mmessage_content"))).getQueryParameter("appid"));
            }
        }
    }

    /** True if the activity intent is for WeChat, which then reads the request in it. */
    static boolean receive(Intent intent, PrintStream out) {
        if (intent.getComponent() == null
                || !ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME.equals(intent.getComponent().getPackageName())) {
            return false;
        }
        Bundle b = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String from = b.getString("_mmessage_appPackage") + " ("
                + Uri.parse(String.valueOf(b.getString("_mmessage_content"))).getQueryParameter("appid") + ")";
        if (b.getInt(COMMAND_TYPE) == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Req r = new SendAuth.Req();
            r.fromBundle(b);
            out.println("wechat> sign-in request from " + from + ": scope " + r.scope + ", state " + r.state);
        } else if (b.getInt(COMMAND_TYPE) == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            SendMessageToWX.Req r = new SendMessageToWX.Req();
            r.fromBundle(b);
            int kind = r.message.getType();
            out.println("wechat> share request from " + from + ": "
                    + (kind == WXMediaMessage.IMediaObject.TYPE_URL ? "web page" : kind == WXMediaMessage.IMediaObject.TYPE_IMAGE
                    ? "image" : kind == WXMediaMessage.IMediaObject.TYPE_TEXT ? "text" : "type " + kind)
                    + " \"" + r.message.title + "\" to " + (r.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline"
                    : r.scene == SendMessageToWX.Req.WXSceneSession ? "session" : "scene " + r.scene));
        } else {
            out.println("wechat> request of type " + b.getInt(COMMAND_TYPE) + " from " + from + " is not handled here");
            return true;
        }
        pending = b;
        pendingAppId = Uri.parse(String.valueOf(b.getString("_mmessage_content"))).getQueryParameter("appid");
        return true;
    }

    /** The WeChat user answers the open request: {@code allow <user>}, {@code deny} or {@code cancel}. */
    static void answer(Application app, String action, String user, PrintStream out) throws Exception {
        int errCode = "allow".equals(action) ? BaseResp.ErrCode.ERR_OK
                : "deny".equals(action) ? BaseResp.ErrCode.ERR_AUTH_DENIED
                : "cancel".equals(action) ? BaseResp.ErrCode.ERR_USER_CANCEL : 1;
        if (errCode == 1 || pending == null
                || errCode == 0 && user == null && pending.getInt(COMMAND_TYPE) == ConstantsAPI.COMMAND_SENDAUTH) {
            out.println(pending == null ? "host> WeChat has no request open" : "host> wechat install | allow [<user>] | deny | cancel");
            return;
        }
        Bundle req = pending;
        pending = null;
        BaseReq r;
        BaseResp resp;
        if (req.getInt(COMMAND_TYPE) == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Req auth = new SendAuth.Req();
            auth.fromBundle(req);
            SendAuth.Resp a = new SendAuth.Resp();
            a.state = auth.state;
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                a.code = user + "." + HostWechatQr.hex("SHA-256", user + "|" + pendingAppId + "|" + auth.scope + "|" + auth.state)
                        .substring(0, 16);
            }
            r = auth;
            resp = a;
        } else {
            r = new SendMessageToWX.Req();
            r.fromBundle(req);
            resp = new SendMessageToWX.Resp();
        }
        resp.errCode = errCode;
        resp.transaction = r.transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = req.getString("_mmessage_appPackage");
        args.targetClassName = args.targetPkgName + MMessageActV2.DEFAULT_ENTRY_CLASS_NAME;
        args.content = "weixin://sendresp?appid=" + pendingAppId;
        args.bundle = bundle;
        String did = errCode == BaseResp.ErrCode.ERR_OK ? (user == null ? "user" : user) + " allowed"
                : errCode == BaseResp.ErrCode.ERR_AUTH_DENIED ? "user denied" : "user cancelled";
        out.println("wechat> " + did + ", answer sent to " + args.targetClassName);
        MMessageActV2.send(app, args);
    }
}
