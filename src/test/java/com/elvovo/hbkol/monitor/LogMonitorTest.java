package com.elvovo.hbkol.monitor;

import static org.junit.Assert.assertTrue;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;
import com.sy.log.common.MonitorLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Privacy consent starts the log monitor with the effect id; a login error is then reported. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class LogMonitorTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void consentStartsTheLogMonitorAndALoginErrorIsReported() throws Exception {
        assertTrue(host.launch());
        host.unity("ASYNRequest", "GameStart", "SdkObject");
        host.unity("ASYNRequest", "SDKInit", "");
        assertTrue(transcript.await(host, "started com.taldalia.sdk.extension.plugin.activity.PrivacyActivity", 10000));
        host.find("sy_btn_agree").performClick();
        assertTrue(transcript.await(host, "\"time_interval\":60,\"is_allow_error_report\":1", 10000));
        host.waitFor(500);

        // a login answer with a listed error code goes to the error log; the login error event to the monitor
        // as the game's scripts call them (AndroidJavaClass)
        host.unity("com.sy.log.SyLogManager.reportLog", "RHLOGIN", "HTTP_RESPONESE_NORMAL",
                "http://127.0.0.1/user/getToken", "user=u1", "", "{\"code\":1001,\"msg\":\"bad token\"}", "");
        assertTrue(transcript.await(host, "server> POST /hitbug/error/upload", 10000));
        host.unity("com.sy.log.SyMonitorCollectionManager.upload", "activity", "DS1", "login",
                MonitorLogin.EVENT_NAME_LOGIN_ERROR, "bad token", "null");
        assertTrue(transcript.await(host, "server> GET /sdk/monitor/collect", 10000));
        assertTrue(transcript.text().contains("effect_id=7001"));
    }
}
