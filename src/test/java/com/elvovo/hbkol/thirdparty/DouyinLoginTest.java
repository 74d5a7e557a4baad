/*
 * Drives the SDK through launch, privacy consent and SDKInit to the login grid, then checks Douyin
 * sign-in only by searching the transcript. After the host's "douyin deny" step, the first tap
 * must print the host's denial line and leave no combineLogin POST and no OnSDKLogin. A second tap
 * without that step must end in OnSDKLogin, with the douyin channel code and a zero-code Unity
 * callback. The user must also map to one dy-prefixed account.
 */
package com.elvovo.hbkol.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvovo.hbkol.login.LoginSteps;
import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Douyin sign-in from the login grid: the Douyin app's answer reaches the entry activity the
 * request names (an alias of DouYinActivity), its code logs in through combineLogin, and a denial
 * logs nobody in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class DouyinLoginTest {

    /**
     * Collects everything the host prints; every check searches the whole text, so the absence
     * checks must run before the second tap adds login lines.
     */
    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    /**
     * The order matters: the agree click only works once PrivacyActivity is up, and SDKLogin is
     * sent only after OnSDKInit plus a pause; "screen" ends by printing the page into the
     * transcript.
     */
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
        host.step("screen");
    }

    @Test
    public void denialLogsNobodyInThenAnAllowedCodeAnswersOnSdkLogin() throws Exception {
        startAndLogin();
        host.step("douyin deny");
        host.step("item 抖音登录");
        assertTrue(await("host> douyin user denied the sign-in", 5000));
        host.step("wait 1500");
        // These hold only because no sign-in has been answered yet; after the next tap the same
        // strings are expected to appear.
        assertFalse(transcript.text().contains("POST /user/combineLogin"));
        assertFalse(transcript.text().contains("\"api_name\":\"OnSDKLogin\""));

        host.tapItem("抖音登录");   // a missing floating-ball layout shows up as an await failure, printed
        assertTrue(await("\"api_name\":\"OnSDKLogin\"", 20000));
        assertTrue(transcript.text().contains("channel_code=douyin"));
        assertTrue(transcript.text().contains("unity> SdkObject UnityCallback {\"code\":0,"));
        // (?s) lets . cross newlines so the line is found anywhere in the multi-line transcript;
        // \w+ on each side needs a non-empty user and dy-suffix.
        assertTrue(transcript.text().matches("(?s).*douyin login \\w+ -> dy\\w+.*"));
        assertEquals(1, count("account dy"));
    }

    /**
     * Splitting with limit -1 keeps trailing empty pieces, so n occurrences give n+1 pieces, e.g.
     * "a account dy1" splits into 2, giving 1.
     */
    private int count(String s) {
        return transcript.text().split(java.util.regex.Pattern.quote(s), -1).length - 1;
    }

    private boolean await(String expected, long ms) {
        return LoginSteps.await(host, transcript, expected, ms);
    }
}
