package com.elvovo.hbkol.floatball;

import static com.elvovo.hbkol.floatball.FloatSteps.await;
import static com.elvovo.hbkol.floatball.FloatSteps.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * After login the float menu is fetched and the floating ball shown: a red point while the menu
 * has news (the account has no phone bound), none otherwise; it tucks half away at the edge, and
 * a tap opens the float centre, whose closing brings the ball back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class FloatBallTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void ballWithRedPointTucksAwayAndOpensTheFloatCentre() throws Exception {
        FloatSteps.login(host, transcript, "ball01", "");
        assertTrue(transcript.text().contains("float menu for ball01: red point on"));
        assertEquals(View.VISIBLE, host.find("iv_float_point_right").getVisibility());

        pause(host, 4000);   // no touch for 3 s: the ball slides 2/5 behind the left edge
        View ball = (View) host.find("rl_float_left").getParent();
        assertTrue(((ViewGroup.MarginLayoutParams) ball.getLayoutParams()).leftMargin < 0);

        host.touch("cs_iv_float", null);
        assertTrue(await(host, transcript, "started com.cs.csgamesdk.widget.floatview.CSFloatViewActivity", 5000));
        assertTrue(host.find("main_view").isShown());

        host.back();
        pause(host, 500);
        assertTrue(await(host, transcript, "finished com.cs.csgamesdk.widget.floatview.CSFloatViewActivity", 5000));
        // the float centre's onDestroy asks for the menu again and a new ball is made
        assertEquals(2, transcript.text().split("float menu for ball01").length - 1);
        assertTrue(host.find("cs_iv_float").isShown());
    }
}
