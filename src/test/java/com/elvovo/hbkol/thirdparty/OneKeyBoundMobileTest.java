/*
 * Gives the SIM a number and creates, through the account API, an account bound to that same
 * number. It then walks from SDKLogin to the phone link and presses the one-key button. The
 * one-key line must map the number to that existing account, and no "m"-prefixed account may be
 * created for it.
 */
package com.elvovo.hbkol.thirdparty;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvovo.hbkol.login.LoginSteps;
import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.HostResources;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.AccountApi;

/** One-key login of a number already bound to an account logs that account in, not a new "m" one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostMediaDrm.class, HostResources.class})
public class OneKeyBoundMobileTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void aNumberBoundToAnAccountLogsThatAccountIn() throws Exception {
        assertTrue(host.launch());
        // SIM and account are both set before SDKInit, so init already sees the number and the
        // binding.
        host.sim("13900001111");
        AccountApi.createAccount("alice88", "pw123456", "13900001111");
        host.unity("ASYNRequest", "GameStart", "SdkObject");
        host.unity("ASYNRequest", "SDKInit", "");
        assertTrue(await("started com.taldalia.sdk.extension.plugin.activity.PrivacyActivity", 10000));
        host.find("sy_btn_agree").performClick();
        assertTrue(await("\"api_name\":\"OnSDKInit\"", 15000));
        host.step("wait 3000");
        host.unity("ASYNRequest", "SDKLogin", "");
        host.step("wait 1500");
        host.step("tap tv_have");
        host.step("wait 500");
        host.step("tap tv_phone_login");
        host.step("wait 1500");
        // Pressed by its label; the auth page shows it after the phone-link tap.
        host.press("本机号码一键登录");
        assertTrue(await("\"api_name\":\"OnSDKLogin\"", 20000));
        assertTrue(transcript.text().contains("shanyan login 13900001111 -> alice88"));
        // Would appear only if the number were treated as unbound and a new account registered.
        assertFalse(transcript.text().contains("account m13900001111 created"));
    }

    private boolean await(String expected, long ms) {
        return LoginSteps.await(host, transcript, expected, ms);
    }
}
