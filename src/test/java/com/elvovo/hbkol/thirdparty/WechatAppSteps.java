package com.elvovo.hbkol.thirdparty;

import static org.junit.Assert.assertTrue;

import com.elvovo.hbkol.login.LoginSteps;
import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostWechatApp;
import com.elvovo.hbkol.runner.Transcript;

/** The start the WeChat app tests share, and waiting for what follows a point of the transcript. */
final class WechatAppSteps {

    static final String FROM = "wechat> sign-in request from com.elvovo.hbkol (wx0000stand0in01): scope snsapi_userinfo, ";

    private WechatAppSteps() {
    }

    /** Launch with WeChat on the phone, SDKInit, privacy consent. */
    static void start(Host host, Transcript transcript) throws Exception {
        assertTrue(host.launch());
        HostWechatApp.install(host.app(), System.out);
        host.unity("ASYNRequest", "GameStart", "SdkObject");
        host.unity("ASYNRequest", "SDKInit", "");
        assertTrue(LoginSteps.await(host, transcript, "started com.taldalia.sdk.extension.plugin.activity.PrivacyActivity", 15000));
        host.find("sy_btn_agree").performClick();
        assertTrue(LoginSteps.await(host, transcript, "\"api_name\":\"OnSDKInit\"", 15000));
        host.step("wait 2000");
    }

    static boolean await(Host host, Transcript transcript, String expected) {
        return LoginSteps.await(host, transcript, expected, 15000);
    }

    /** Waits until {@code expected} shows after offset {@code from} of the transcript. */
    static boolean awaitAfter(Host host, Transcript transcript, int from, String expected) {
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
