package com.elvovo.hbkol.thirdparty;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cs.csgamesdk.util.LoginTools;
import com.elvovo.hbkol.login.LoginSteps;
import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.HostWechatApp;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.AccountApi;

/**
 * With the WeChat app on the phone (the host's stand-in, signed as the WeChat SDK checks), sign-in,
 * binding and sharing leave the app as the SDK's requests and come back as WeChat's answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are drawn and decoded as on a phone
public class WechatAppTest {

    private static final String FROM = "wechat> sign-in request from com.elvovo.hbkol (wx0000stand0in01): scope snsapi_userinfo, ";
    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void twoWechatUsersSignInAndADenialOrCancelLogsNobodyIn() throws Exception {
        start();
        host.unity("ASYNRequest", "SDKLogin", "");
        host.step("wait 1500");
        for (String answer : new String[]{"deny", "cancel"}) {
            int from = transcript.text().length();
            host.tapItem("微信登录");
            assertTrue(awaitAfter(from, FROM + "state android_app_login"));
            host.step("wechat " + answer);
            host.step("wait 1500");
            assertFalse(transcript.text().substring(from).contains("OnSDKLogin"));
            assertTrue(host.find("tv_have") != null || host.find("et_login_username") != null); // the page stays
        }
        String first = signIn("alice");
        host.step("wait 1000");
        LoginTools.getInstance().switchAccounts();
        host.unity("ASYNRequest", "SDKLogin", "");
        host.step("wait 1500");
        String second = signIn("bob");
        assertFalse(first.equals(second));
    }

    @Test
    public void bindingFromTheFloatPageAndFromTheAccountPageIsRecorded() throws Exception {
        start();
        AccountApi.createAccount("binder1", "secret08", "");
        host.unity("ASYNRequest", "SDKLogin", "");
        host.step("wait 800");
        host.find("tv_have").performClick();
        ((TextView) host.find("et_login_username")).setText("binder1");
        ((TextView) host.find("et_login_password")).setText("secret08");
        host.find("btn_login").performClick();
        assertTrue(await("server> float menu for binder1"));
        host.step("wait 500");
        host.touch("cs_iv_float", null);
        assertTrue(await("started com.cs.csgamesdk.widget.floatview.CSFloatViewActivity"));

        host.js("CSFloatWebviewJSImpl.bindWechat");
        assertTrue(await(FROM + "state wechat_sdk_demo_test"));
        host.step("wechat allow carol");
        assertTrue(await("server> wechat carol bound to binder1"));
        // the account page the bind answer opens binds again, from its WeChat row
        host.step("wait 1000");
        int from = transcript.text().length();
        host.step("tap rlayout_accountmanager_bind_wechat");
        assertTrue(awaitAfter(from, FROM + "state wechat_sdk_demo_test"));
        host.step("wechat allow dave");
        assertTrue(await("server> wechat dave bound to binder1"));
    }

    @Test
    public void sharedPageAndImageReportTheAnswerAndACancelReportsAnError() throws Exception {
        start();
        int from = transcript.text().length();
        host.unity("com.lib.cymaster.sdk.CYMasterSDK.shareToWechat", "false", "https://game.example/event", "活动", "来玩",
                "", "false", "callback");
        assertTrue(awaitAfter(from, "wechat> share request from com.elvovo.hbkol (wx0000stand0in01): web page \"活动\" to session"));
        int answered = transcript.text().length();
        host.step("wechat allow");
        assertTrue(awaitAfter(answered, "callback> onSuccess"));

        // a picture the game saved
        java.io.File picture = new java.io.File(host.app().getFilesDir(), "screenshot.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        for (String answer : new String[]{"allow", "cancel"}) {
            from = transcript.text().length();
            host.unity("com.lib.cymaster.sdk.CYMasterSDK.shareToWechat", "true", picture.getPath(), "", "", "", "true", "callback");
            assertTrue(awaitAfter(from, "image \"null\" to timeline"));
            answered = transcript.text().length();
            host.step("wechat " + answer);
            assertTrue(awaitAfter(answered, answer.equals("allow") ? "callback> onSuccess" : "callback> onError"));
        }
        assertTrue(transcript.text().substring(answered).contains("用户取消"));
    }

    /** Launch with WeChat on the phone, SDKInit, privacy consent. */
    private void start() throws Exception {
        assertTrue(host.launch());
        HostWechatApp.install(host.app(), System.out);
        host.unity("ASYNRequest", "GameStart", "SdkObject");
        host.unity("ASYNRequest", "SDKInit", "");
        if (LoginSteps.await(host, transcript, "started com.taldalia.sdk.extension.plugin.activity.PrivacyActivity", 5000)) {
            host.find("sy_btn_agree").performClick();
        }
        assertTrue(await("\"api_name\":\"OnSDKInit\""));
        host.step("wait 2000");
    }

    /** WeChat sign-in from the login page's grid as that WeChat user; the uid Unity got. */
    private String signIn(String user) throws Exception {
        int from = transcript.text().length();
        host.tapItem("微信登录");
        assertTrue(awaitAfter(from, FROM + "state android_app_login"));
        host.step("wechat allow " + user);
        assertTrue(awaitAfter(from, "\"api_name\":\"OnSDKLogin\""));
        String text = transcript.text().substring(from);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\\\\"uid\\\\\":\\\\\"(\\d+)\\\\\"").matcher(text);
        assertTrue(m.find());
        return m.group(1);
    }

    private boolean await(String expected) {
        return LoginSteps.await(host, transcript, expected, 15000);
    }

    /** Waits until {@code expected} shows after offset {@code from} of the transcript. */
    private boolean awaitAfter(int from, String expected) {
        long end = System.currentTimeMillis() + 15000;
        while (!transcript.text().substring(from).contains(expected) && System.currentTimeMillis() < end) {
            try {
                host.waitFor(100);
            } catch (RuntimeException e) {
                System.out.println("host> looper task failed: " + e);
            }
        }
        return transcript.text().substring(from).contains(expected);
    }
}
