/*
 * Sets the stub server's captchaType to 1 before start-up, registers slider01 and reads the gap
 * position the server logged. A slide that ends 30 short of the gap must be answered 验证失败 and lead
 * the server to log a new puzzle. The test then reads the newest gap, and a slide 2 past it must
 * let the account be created; for a gap at x=120 the tries are 90, then 122.
 */
package com.elvovo.hbkol.login;

import static com.elvovo.hbkol.login.LoginSteps.await;
import static com.elvovo.hbkol.login.LoginSteps.tap;
import static com.elvovo.hbkol.login.LoginSteps.type;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.AccountApi;


/** The block-puzzle captcha the game config can ask for: only the gap position passes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class BlockPuzzleCaptchaTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        // captchaType is static on the stub server, so it is set back to 3 after each run to keep
        // later tests in the same JVM on that value.
        AccountApi.captchaType = 3;
        host.close();
        transcript.close();
    }

    @Test
    public void blockPuzzleSlidToTheGapLetsTheRegistrationThrough() throws Exception {
        AccountApi.captchaType = 1;
        LoginSteps.startAndLogin(host, transcript);
        type(host, "et_register_username", "slider01");
        type(host, "et_register_pwd", "pass0101");
        tap(host, "btn_register");
        assertTrue(await(host, transcript, "(block puzzle): gap at x=", 5000));
        LoginSteps.pause(host, 600);
        int x = Integer.parseInt(LoginSteps.lastLogged(host, transcript, "gap at x=(\\d+)"));

        SeekBar bar = (SeekBar) host.find("drag_sb");
        bar.setProgress(x - 30);
        // setProgress alone does not end a drag, so the listener's stop-tracking callback is
        // called through the Robolectric shadow, as lifting a finger would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(await(host, transcript, "\"msg\":\"验证失败\"", 5000));
        // A timeout of 0 checks only what the transcript already holds.
        assertTrue(await(host, transcript, "captcha cp_", 0));

        LoginSteps.pause(host, 1500);
        // lastLogged keeps the last match, so this is the new puzzle's gap, not the first one.
        x = Integer.parseInt(LoginSteps.lastLogged(host, transcript, "gap at x=(\\d+)"));
        bar = (SeekBar) host.find("drag_sb");
        bar.setProgress(x + 2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(await(host, transcript, "account slider01 created", 8000));
    }
}
