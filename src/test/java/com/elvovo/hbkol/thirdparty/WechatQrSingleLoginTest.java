/*
 * Makes the stub server's init config select the single WeChat screen and taps its QR link. It
 * scans and confirms, and expects OnSDKLogin with the user mapped to a wx-prefixed username. The
 * server setting is static, so tearDown puts it back.
 */
package com.elvovo.hbkol.thirdparty;

import static org.junit.Assert.assertTrue;

import com.elvovo.hbkol.login.LoginSteps;
import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.HostWechatQr;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.ThirdPartyApi;

/**
 * WeChat QR sign-in from the single WeChat screen (init config clz_single_lgn 1): its QR link
 * opens SingleQRLogin, whose confirmed code logs in through combineLogin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostMediaDrm.class, HostWechatQr.class})
public class WechatQrSingleLoginTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        // singleLogin is a static field shared by every test in the JVM; resetting it keeps later
        // tests on the login grid.
        ThirdPartyApi.singleLogin = "0";
        host.close();
        transcript.close();
    }

    private void startAndLogin() throws Exception {
        assertTrue(host.launch());
        host.unity("ASYNRequest", "GameStart", "SdkObject");
        host.unity("ASYNRequest", "SDKInit", "");
        assertTrue(await("started com.taldalia.sdk.extension.plugin.activity.PrivacyActivity", 10000));
        host.find("sy_btn_agree").performClick();
        assertTrue(await("\"api_name\":\"OnSDKInit\"", 15000));
        host.step("wait 3000");
        host.unity("ASYNRequest", "SDKLogin", "");
        host.step("wait 1500");
    }

    @Test
    public void singleWechatScreenQrConfirmLogsIn() throws Exception {
        // Must be set before SDKInit, since the init response carries this setting.
        ThirdPartyApi.singleLogin = "1";
        startAndLogin();
        // Exists only on the single WeChat screen; on the grid the QR entry is a grid item
        // instead.
        host.step("tap tv_qr_login");
        assertTrue(await("host> wechat qr code ", 5000));
        host.step("wxqr scan");
        host.step("wait 1000");
        host.step("wxqr confirm bob");
        assertTrue(await("\"api_name\":\"OnSDKLogin\"", 15000));
        assertTrue(transcript.text().contains("wx login bob -> wxbob"));
        // The username is checked in escaped form, as it appears in JSON nested in a string.
        assertTrue(transcript.text().contains("\\\"username\\\":\\\"wxbob\\\""));
    }

    private boolean await(String expected, long ms) {
        return LoginSteps.await(host, transcript, expected, ms);
    }
}
