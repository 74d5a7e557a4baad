/*
 * Starts the stub HTTP server and has the stub offer a forced update, with the download mirror set
 * to answer busy once. After launch the update dialog shows and the download starts in four
 * ranges. The test pauses once three ranges have arrived, checks that nothing is fetched during
 * the pause, then resumes. It then checks that only the last quarter was requested again, that the
 * file on disk equals the served bytes, and that the install intent opens it through the app's
 * file provider.
 */
package com.elvovo.hbkol.after;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ProgressBar;

import com.cs.csgamesdk.util.DownUtils;
import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import stubserver.AfterLoginApi;
import stubserver.StubServer;

/** A forced in-app update: ranged download, paused and resumed, then the install screen through the file provider. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class InAppUpdateTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);
    private final AfterSteps steps = new AfterSteps(host, transcript);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void downloadResumesTheMissingRangeAndInstallsThroughTheProvider() throws Exception {
        String url = StubServer.BASE + "/download/game.apk";
        byte[] served = AfterLoginApi.updatePackage();
        // Starts the stub server so the download goes over real HTTP to StubServer.BASE.
        Host.startServer();
        AfterLoginApi.offerUpdate("1001", false, url);
        AfterLoginApi.mirrorBusyOnce();
        steps.start();
        assertTrue(steps.await("CSGameUpdateDialog", 10000, true));
        // Before the update button is clicked, the transcript already shows one request for the
        // whole file.
        assertTrue(steps.await("server> download whole file", 5000));
        steps.pause(500);
        host.find("bt_update").performClick();
        // Three ranges arrive; the last meets the busy mirror and waits 2 s to retry. Pause then.
        ProgressBar bar = (ProgressBar) host.find("cs_progress_bar");
        long end = System.currentTimeMillis() + 5000;
        // 74 is just under three quarters (75), so the loop ends once three of the four ranges
        // have arrived, or after 5 s.
        while (bar.getProgress() < 74 && System.currentTimeMillis() < end) {
            steps.pause(50);
        }
        assertTrue(transcript.text().contains("mirror busy"));
        // The first click on tv_update_start pauses the download. The transcript length at that
        // point marks where later requests begin.
        host.find("tv_update_start").performClick();
        int paused = transcript.text().length();
        steps.pause(3000);
        // No download request appears within 3 s, longer than the 2 s retry wait, so the pause
        // also held back the pending retry.
        assertFalse(transcript.text().substring(paused).contains("server> download"));

        // The second click on the same view resumes the download.
        host.find("tv_update_start").performClick();
        Intent install = null;
        end = System.currentTimeMillis() + 10000;
        // Sleeps in real time so the background download can run, idles the main looper, and
        // checks for a started activity, for up to 10 s.
        while (install == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            install = Shadows.shadowOf(host.app()).getNextStartedActivity();
        }
        assertNotNull(install);
        // The resume asked only for the missing last part.
        int block = served.length / 4;
        String resumed = transcript.text().substring(paused);
        assertTrue(resumed.contains("server> download bytes=" + 3 * block + "-" + (served.length - 1)));
        assertFalse(resumed.contains("bytes=0-"));

        File file = DownUtils.getInstance().getCompatibleFile(host.top(), url);
        // The bytes on disk equal the served package, so the resumed range was joined correctly
        // after the first three.
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        Uri uri = install.getData();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", uri.getScheme());
        // The install intent uses a content URI from the app's own fileprovider authority, with
        // read permission granted, pointing at the downloaded file.
        assertEquals(host.app().getPackageName() + ".fileprovider", uri.getAuthority());
        assertEquals(file.getName(), uri.getLastPathSegment());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
