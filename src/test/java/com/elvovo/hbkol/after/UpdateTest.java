/*
 * Offers a forced update for game 1001 that points at a download URL. It checks that the update
 * dialog's button starts a VIEW intent carrying exactly that URL. Robolectric records started
 * activities instead of launching them, so the intent is read back from the application's shadow.
 */
package com.elvovo.hbkol.after;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stubserver.AfterLoginApi;

/** A device whose game has a forced browser update: the SDK init shows the update dialog, which opens the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class UpdateTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);
    private final AfterSteps steps = new AfterSteps(host, transcript);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void forcedBrowserUpdateOpensTheDownloadPage() throws Exception {
        // The server is started before offerUpdate, so the update is registered before steps.start
        // runs the SDK init.
        Host.startServer();
        AfterLoginApi.offerUpdate("1001", true, "https://download.example/game.apk");
        steps.start();
        assertTrue(steps.await("CSGameUpdateDialog", 10000, true));
        host.find("bt_update").performClick();
        // getNextStartedActivity returns the oldest started intent not yet read; null would mean
        // nothing was started, which assertNotNull reports.
        Intent browser = Shadows.shadowOf(host.app()).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://download.example/game.apk", browser.getDataString());
    }
}
