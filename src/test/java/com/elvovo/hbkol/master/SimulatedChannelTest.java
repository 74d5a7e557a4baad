/*
 * Runs the master SDK in test mode with its simulated channel. One test cancels the login screen
 * with back and then accepts it, expecting the verify request and the Unity login answer. Another
 * logs in a second time with a wrong password and expects the refusal. A third opens the test
 * float's call records and its switch-account failure. Some checks read Robolectric's log through
 * logged, the rest read the transcript.
 */
package com.elvovo.hbkol.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowLog;

/** Test mode: the simulated channel login, its test float, call records and float switch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class SimulatedChannelTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    /**
     * Searches every Robolectric log line, whatever its tag; lines without a message are skipped.
     */
    private boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void cancelledThenAcceptedLoginReachesTheGame() throws Exception {
        MasterSession.start(host, transcript);
        MasterSession.testMode(true);

        host.unity("ASYNRequest", "SDKLogin", "");
        assertTrue(transcript.await(host, "started com.lib.cymaster.ui.CYLoginActivity", 5000));
        // Back closes the login screen as a cancel, which must be logged with code -100101 and
        // send no login request.
        host.back();
        host.waitFor(300);
        assertTrue(transcript.text().contains("finished com.lib.cymaster.ui.CYLoginActivity"));
        assertTrue(logged("code is -100101"));
        assertFalse(transcript.text().contains("POST /master/login"));
        // the platform's own login stayed closed
        assertFalse(transcript.text().contains("POST /user/login"));

        // This waits before opening the login screen again after the cancel.
        host.waitFor(600);
        MasterSession.simulatedLogin(host, transcript, null);
        assertTrue(transcript.await(host, "POST /taldalia/user/verify", 5000));
        String text = transcript.text();
        // The username and token checked here are the ones the simulated login sends on to verify.
        assertTrue(text.contains("\"username\":\"20231114\""));
        assertTrue(text.matches("(?s).*/taldalia/user/verify .*token=mt_.*"));
        assertTrue(transcript.await(host, "\"api_name\":\"OnSDKLogin\"", 5000));
        // The uid is nested JSON inside data, hence the escaped quotes.
        assertTrue(transcript.text().contains("{\"code\":0,\"data\":\"{\\\"uid\\\":\\\"100000\\\""));
        assertEquals("测试", ((TextView) host.find("cy_test_float")).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        MasterSession.start(host, transcript);
        MasterSession.testMode(true);
        // The first login uses the screen's own password, and the second overwrites it with
        // 000000.
        MasterSession.simulatedLogin(host, transcript, null);
        host.waitFor(600);
        MasterSession.simulatedLogin(host, transcript, "000000");
        host.waitFor(300);
        assertTrue(transcript.text().contains("\"msg\":\"密码错误\""));
        assertTrue(logged("code is 0, msg is 密码错误"));
    }

    @Test
    public void testMenuShowsRecordsAndSwitches() throws Exception {
        MasterSession.start(host, transcript);
        MasterSession.testMode(true);
        MasterSession.simulatedLogin(host, transcript, null);
        // One roleCreate submission gives the call records a single entry to show.
        host.unity("ASYNRequest", "SDKSubmitData",
                "{\"eventType\":\"roleCreate\",\"roleName\":\"hero\",\"roleLevel\":\"3\",\"serverName\":\"S1\"}");
        host.waitFor(300);

        host.find("cy_test_float").performClick();
        host.find("cy_test_records").performClick();
        host.settle();
        // The records are checked in the transcript text after screen is called.
        host.screen();
        assertTrue(transcript.text().contains("调用次数:第1次"));
        assertTrue(transcript.text().contains("roleName:hero"));
        host.back();

        host.find("cy_test_float").performClick();
        host.find("cy_test_switch").performClick();
        // The failure choice must still send the switch-account callback to Unity.
        host.find("cy_switch_fail").performClick();
        assertTrue(transcript.await(host, "\"api_name\":\"OnSDKSwitchAccount\"", 3000));
    }
}
