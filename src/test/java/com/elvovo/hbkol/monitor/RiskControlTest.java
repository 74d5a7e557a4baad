/*
 * Launches the app and sets up SYRiskControl through static calls named as the game's scripts use
 * them. It then starts data acquisition with a level payload, feeds 20 tap pairs to the window's
 * decor view and pushes two signals through AntiMemHack.sink. Sending the role info must then
 * produce a single risk report that carries both events, the tap count and the payload.
 */
package com.elvovo.hbkol.monitor;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;
import com.sy.check.plugin.utils.AntiMemHack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Risk control on the game screen: 20 taps sampled, two risk signals, one report to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class RiskControlTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);
    /**
     * Method names are appended to this class prefix to form each Unity call.
     */
    private static final String RISK = "com.sy.check.plugin.SYRiskControl.";

    @After
    public void tearDown() throws Exception {
        // Acquisition is stopped before the host closes.
        host.unity(RISK + "unDataAcquisition");
        host.close();
        transcript.close();
    }

    @Test
    public void tapsAndTwoSignalsReachTheRiskReport() throws Exception {
        assertTrue(host.launch());
        // as the game's scripts call it (AndroidJavaClass), with the game screen and a callback
        host.unity(RISK + "init", "activity", "game-1001", "callback");
        // init must report success before dataAcquisition is called.
        assertTrue(transcript.await(host, "callback> onResult [0, success]", 10000));
        host.unity(RISK + "dataAcquisition", "{\"level\":12}");

        View decor = host.top().getWindow().getDecorView();
        // Twenty down/up pairs, each up 60 ms after its down; x cycles over i%5 and y over i%4.
        // For example, i=7 gives x=40+2*30=100 and y=60+3*25=135. The report's total_click of 20
        // counts these taps.
        for (int i = 0; i < 20; i++) {
            long t = SystemClock.uptimeMillis();
            float x = 40 + (i % 5) * 30;
            float y = 60 + (i % 4) * 25;
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Two signals are sent, so the report's events=2.
        AntiMemHack.sink.report(70, "ptrace_attach", "tracer 123");
        AntiMemHack.sink.report(65, "so_injection", "frida");

        // The role info comes after the taps and signals, and the server's first risk report
        // follows it.
        host.unity(RISK + "setRoleInfo", "u1", "hero", "rpg", "s1", "0", "20240101120000");
        assertTrue(transcript.await(host, "server> risk report 1: events=2", 12000));
        assertTrue(transcript.text().contains("\"total_click\":20"));
        assertTrue(transcript.text().contains("data={\"level\":12}"));
    }
}
