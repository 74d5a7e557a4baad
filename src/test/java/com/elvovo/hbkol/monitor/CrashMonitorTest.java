/*
 * Starts the app through privacy consent, turns the crash monitor on with extended function 9000
 * and gives it an account through a login event. It then throws two uncaught exceptions on
 * separate threads and checks that each reaches the stub server with the account. A manual error
 * sent through type 9001 must be reported without adding another crash upload.
 */
package com.elvovo.hbkol.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;
import com.taldalia.sdk.EventHandler;
import com.taldalia.sdk.verify.UToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Extended function 9000 starts the crash monitor; crashes and a manual error reach the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class CrashMonitorTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void twoCrashesAndAManualErrorAreSentWithTheAccount() throws Exception {
        assertTrue(host.launch());
        host.unity("ASYNRequest", "GameStart", "SdkObject");
        host.unity("ASYNRequest", "SDKInit", "");
        assertTrue(transcript.await(host, "started com.taldalia.sdk.extension.plugin.activity.PrivacyActivity", 10000));
        host.find("sy_btn_agree").performClick();
        assertTrue(transcript.await(host, "OnSDKInit", 15000));
        // the master SDK's crash handler ends the process; here the host only records that
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println("host> process would end: " + e));
        host.unity("ASYNRequest", "SDKCallFunction", "{\"type\":9000,\"extension\":\"1001\"}");
        // The monitor's config reply is awaited before the login event so the crash reporting is
        // already on.
        assertTrue(transcript.await(host, "\"is_report_crash\":1", 10000));
        host.waitFor(500);
        // This login event supplies the account u42 that each crash report must carry.
        EventHandler.getInstance().onEvent(host.app(), 991001, true, "", new UToken("u42", "name", "t", "0", ""));

        for (String what : new String[]{"first", "second"}) {
            // Each thread dies with an uncaught exception, and join keeps the two crashes in
            // order.
            Thread t = new Thread(() -> {
                throw new IllegalStateException(what + " crash");
            });
            t.start();
            t.join();
        }
        assertTrue(transcript.await(host, "server> crash 2:", 10000));
        String text = transcript.text();
        assertTrue(text.contains("account=u42 java.lang.IllegalStateException: first crash"));
        assertTrue(text.contains("account=u42 java.lang.IllegalStateException: second crash"));

        host.unity("ASYNRequest", "SDKCallFunction",
                "{\"type\":9001,\"extension\":\"{\\\"name\\\":\\\"LuaError\\\",\\\"reason\\\":\\\"nil\\\",\\\"stack\\\":\\\"main.lua:12\\\"}\"}");
        assertTrue(transcript.await(host, "server> POST /hitbug/error/report", 10000));
        // The 9001 error goes to the error endpoint, so the crash uploads stay at the two crashes.
        assertEquals(2, count(transcript.text(), "server> POST /hitbug/crash/upload"));
    }

    /**
     * Counts occurrences, including overlapping ones, since each search restarts one character
     * after the last match.
     */
    private static int count(String text, String what) {
        int n = 0;
        for (int i = text.indexOf(what); i >= 0; i = text.indexOf(what, i + 1)) {
            n++;
        }
        return n;
    }
}
