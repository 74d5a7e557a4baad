/*
 * Runs with Robolectric's "land" qualifier so the SDK picks its landscape screens. A tap on the
 * ball must start the landscape float centre, which back then finishes. The landscape native menu,
 * started by its intent, must list three entries, and its modify-password row changes the page
 * title.
 */
package com.elvovo.hbkol.floatball;

import static com.elvovo.hbkol.floatball.FloatSteps.await;
import static com.elvovo.hbkol.floatball.FloatSteps.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A landscape phone: the ball opens the landscape float centre; the landscape native menu (its
 * intent starts it) lists the server's menu beside its settings page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class, qualifiers = "land")
public class LandscapeMenuTest {

    /**
     * Fully qualified name, passed to startByIntent and matched in the "started" log line.
     */
    private static final String LAND = "com.cs.csgamesdk.dialog.menu.CSFloatLandActivity";
    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void landscapeFloatCentreAndMenu() throws Exception {
        FloatSteps.login(host, transcript, "land01", "");
        host.touch("cs_iv_float", null);
        assertTrue(await(host, transcript, "started com.cs.csgamesdk.widget.floatview.CSFloatViewLandscapeActivity", 5000));
        host.back();
        assertTrue(await(host, transcript, "finished com.cs.csgamesdk.widget.floatview.CSFloatViewLandscapeActivity", 5000));

        host.startByIntent(LAND);
        assertTrue(await(host, transcript, "started " + LAND, 5000));
        pause(host, 800);
        // Three rows from the server's float menu, counted after an 800 ms pause to let them load.
        assertEquals(3, ((ListView) host.find("cs_lv_float")).getCount());
        host.find("ll_modify_pwd").performClick();
        pause(host, 500);
        // The title shows the password page has opened inside the same menu activity.
        assertEquals("修改密码", ((TextView) host.find("cs_tv_menu_title")).getText().toString());
    }
}
