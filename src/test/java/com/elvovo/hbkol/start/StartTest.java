/*
 * Checks the plain start: launch must land on GameMainActivity, and GameStart plus SDKInit must
 * open PrivacyActivity. After agreeing, the transcript must hold OnSDKInit, a UnityCallback to
 * SdkObject with code 0, and a server POST to /device/getDeviceId.
 */
package com.elvovo.hbkol.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** From the launcher to the game screen, then SDKInit answered to Unity after privacy consent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class StartTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void agreeingToPrivacyAnswersOnSdkInit() throws Exception {
        assertTrue(host.launch());
        // Checked before any Unity request, so the launcher itself must lead to the game screen.
        assertEquals("com.obmelor.fswy.GameMainActivity", host.top().getClass().getName());

        host.unity("ASYNRequest", "GameStart", "SdkObject");
        host.unity("ASYNRequest", "SDKInit", "");
        assertTrue(transcript.await(host, "started com.taldalia.sdk.extension.plugin.activity.PrivacyActivity", 10000));
        host.find("sy_btn_agree").performClick();

        // The text checks below run only after this marker has appeared, so they see the finished
        // init callback.
        assertTrue(transcript.await(host, "\"api_name\":\"OnSDKInit\"", 15000));
        assertTrue(transcript.text().contains("unity> SdkObject UnityCallback {\"code\":0,"));
        assertTrue(transcript.text().contains("server> POST /device/getDeviceId"));
    }
}
