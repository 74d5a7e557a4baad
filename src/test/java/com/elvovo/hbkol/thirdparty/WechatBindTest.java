/*
 * Creates an account with no mobile and logs it in through the login page's fields. It opens the
 * float page from the float ball and binds WeChat twice. The first bind goes through the page's JS
 * bridge, and the second through the account page's WeChat row. Each bind must show a sign-in
 * request with the bind state, then a server line for that WeChat user.
 */
package com.elvovo.hbkol.thirdparty;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.AccountApi;

/**
 * Binding WeChat to a logged-in account, from the float page's bridge and from the account page that
 * the bind answer opens, goes through the WeChat app stand-in and is recorded by the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class WechatBindTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void bindingFromTheFloatPageAndFromTheAccountPageIsRecorded() throws Exception {
        WechatAppSteps.start(host, transcript);
        // The empty third argument leaves the account without a bound mobile.
        AccountApi.createAccount("binder1", "secret08", "");
        host.unity("ASYNRequest", "SDKLogin", "");
        host.step("wait 800");
        host.find("tv_have").performClick();
        ((TextView) host.find("et_login_username")).setText("binder1");
        ((TextView) host.find("et_login_password")).setText("secret08");
        host.find("btn_login").performClick();
        // Waiting for the server's float-menu line confirms the login finished before the float
        // ball is touched.
        assertTrue(WechatAppSteps.await(host, transcript, "server> float menu for binder1"));
        host.step("wait 500");
        host.touch("cs_iv_float", null);
        assertTrue(WechatAppSteps.await(host, transcript, "started com.cs.csgamesdk.widget.floatview.CSFloatViewActivity"));

        // Calls the bridge method by name, as the float page's script would.
        host.js("CSFloatWebviewJSImpl.bindWechat");
        assertTrue(WechatAppSteps.await(host, transcript, WechatAppSteps.FROM + "state wechat_sdk_demo_test"));
        host.step("wechat allow carol");
        assertTrue(WechatAppSteps.await(host, transcript, "server> wechat carol bound to binder1"));
        // the account page the bind answer opens binds again, from its WeChat row
        host.step("wait 1000");
        // Both bind requests print the identical line, so the second wait searches only text added
        // after this offset.
        int from = transcript.text().length();
        host.step("tap rlayout_accountmanager_bind_wechat");
        assertTrue(WechatAppSteps.awaitAfter(host, transcript, from, WechatAppSteps.FROM + "state wechat_sdk_demo_test"));
        host.step("wechat allow dave");
        assertTrue(WechatAppSteps.await(host, transcript, "server> wechat dave bound to binder1"));
    }
}
