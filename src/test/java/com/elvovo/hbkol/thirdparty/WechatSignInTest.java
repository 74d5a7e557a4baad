package com.elvovo.hbkol.thirdparty;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cs.csgamesdk.util.LoginTools;
import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * With the WeChat app on the phone (the host's stand-in, signed as the WeChat SDK checks), 微信登录 on
 * the login page sends WeChat the SDK's sign-in request; its user's answer logs a WeChat user in or not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class WechatSignInTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void twoWechatUsersSignInAndADenialOrCancelLogsNobodyIn() throws Exception {
        WechatAppSteps.start(host, transcript);
        host.unity("ASYNRequest", "SDKLogin", "");
        host.step("wait 1500");
        for (String answer : new String[]{"deny", "cancel"}) {
            int from = transcript.text().length();
            host.tapItem("微信登录");
            assertTrue(WechatAppSteps.awaitAfter(host, transcript, from, WechatAppSteps.FROM + "state android_app_login"));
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

    /** WeChat sign-in from the login page's grid as that WeChat user; the uid Unity got. */
    private String signIn(String user) throws Exception {
        int from = transcript.text().length();
        host.tapItem("微信登录");
        assertTrue(WechatAppSteps.awaitAfter(host, transcript, from, WechatAppSteps.FROM + "state android_app_login"));
        host.step("wechat allow " + user);
        assertTrue(WechatAppSteps.awaitAfter(host, transcript, from, "\"api_name\":\"OnSDKLogin\""));
        String text = transcript.text().substring(from);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\\\\"uid\\\\\":\\\\\"(\\d+)\\\\\"").matcher(text);
        assertTrue(m.find());
        return m.group(1);
    }
}
