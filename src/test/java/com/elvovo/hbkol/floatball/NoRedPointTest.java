/*
 * After FloatSteps.login for ball02 with the phone 13800000008, it requires the server's
 * red-point-off line for that user to be in the transcript already. It then finds the float ball
 * rl_float_left and requires both of its point images, left and right, to be INVISIBLE rather than
 * merely absent.
 */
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

/** With a phone bound the float menu has no news: the floating ball shows no red point. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class NoRedPointTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void noRedPointWhenThePhoneIsBound() throws Exception {
        FloatSteps.login(host, transcript, "ball02", "13800000008");
        // Checked at once with contains, not awaited, so the line must be logged before login
        // returns.
        assertTrue(transcript.text().contains("float menu for ball02: red point off"));
        View ball = host.find("rl_float_left");
        assertEquals(View.INVISIBLE, ball.findViewById(id("iv_float_point_right")).getVisibility());
        assertEquals(View.INVISIBLE, ball.findViewById(id("iv_float_point")).getVisibility());
    }

    /**
     * Resolves a view id by its resource name in the app's package; getIdentifier gives 0 for an
     * unknown name.
     */
    private int id(String name) {
        return host.app().getResources().getIdentifier(name, "id", host.app().getPackageName());
    }
}
