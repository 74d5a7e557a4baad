package com.elvovo.hbkol.thirdparty;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * WeChat's answer as it reaches the app on a phone that has WeChat, which starts only
 * {@code <package>.wxapi.WXEntryActivity}. Here no WeChat passes the SDK's signature check (it
 * stays), so 微信登录 shows the QR dialog; the test hands the entry activity the SendAuth.Resp that
 * WeChat sends, through the SDK's own channel: a sign-in goes on to WechatActivity and combineLogin,
 * a bind answer to BIND_WECHAT.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class WechatAnswerTest {

    /** The manifest's WX_APPID. */
    private static final String APP_ID = "wx0000stand0in01";
    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void signInAnswerLogsInAndBindAnswerBinds() throws Exception {
        assertTrue(host.launch());
        host.unity("ASYNRequest", "GameStart", "SdkObject");
        host.unity("ASYNRequest", "SDKInit", "");
        assertTrue(await("started com.taldalia.sdk.extension.plugin.activity.PrivacyActivity", 10000));
        host.find("sy_btn_agree").performClick();
        assertTrue(await("\"api_name\":\"OnSDKInit\"", 15000));
        host.step("wait 3000");
        host.unity("ASYNRequest", "SDKLogin", "");
        host.step("wait 1500");
        host.tapItem("微信登录");

        answer("alice", "android_app_login");
        assertTrue(await("started com.cs.csgamesdk.wechat.WechatActivity", 5000));
        assertTrue(await(" login alice -> wxalice", 5000));
        assertTrue(await("\"api_name\":\"OnSDKLogin\"", 5000));

        answer("bob", "wechat_sdk_demo_test");
        assertTrue(await("wechat bob bound to wxalice", 5000));
    }

    /** What WeChat sends back once the user allows: a code for that user, tied to the request's state. */
    private void answer(String user, String state) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(
                (user + "|" + APP_ID + "|snsapi_userinfo|" + state).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            hex.append(String.format("%02x", d[i]));
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = user + "." + hex;
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = host.app().getPackageName();
        args.targetClassName = args.targetPkgName + ".wxapi.WXEntryActivity";
        args.content = "weixin://sendresp?appid=" + APP_ID;
        args.bundle = bundle;
        MMessageActV2.send(host.app(), args);
        host.settle();
    }

    private boolean await(String text, long ms) {
        return transcript.await(host, text, ms);
    }
}
