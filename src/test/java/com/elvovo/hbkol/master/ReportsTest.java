package com.elvovo.hbkol.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;
import com.rentetix.master.utils.AppPreference;
import com.rentetix.master.utils.CrashHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.Permission;

/** Activation with the device unique id; a crash written, uploaded, and a stored one sent at the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class ReportsTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    /** Where the process would end (System.exit), the test goes on. */
    @SuppressWarnings("removal")
    private static final class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void crashesAreWrittenAndUploadedOnceAndTheDeviceActivatedOnce() throws Exception {
        // a crash stored by an earlier run whose process ended before it was sent
        AppPreference.getInstance(host.app()).setCrashInfo("1700000000@@@@@@@@@java.lang.RuntimeException: earlier run");
        MasterSession.start(host, transcript);
        assertTrue(transcript.await(host, "log track unknownCrash: 1700000000@@@@@@@@@java.lang.RuntimeException: earlier run", 5000));
        assertTrue(transcript.await(host, "POST /master/activation", 5000));
        assertTrue(transcript.text().matches("(?s).*POST /master/activation .*device_uuid=examplegames_.*"));

        System.setSecurityManager(new NoExit());
        try {
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (SecurityException ended) {
            // the handler ended the process here
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(transcript.await(host, "java.lang.IllegalStateException: boom", 5000));
        assertEquals("", AppPreference.getInstance(host.app()).getCrashInfo());

        // next start: the crash was sent already, and the device is not activated again
        int tracks = transcript.text().split("POST /master/logTrack").length;
        host.close();
        MasterSession.start(host, transcript);
        host.waitFor(1000);
        assertEquals(tracks, transcript.text().split("POST /master/logTrack").length);
        assertEquals(2, transcript.text().split("POST /master/activation").length);
    }
}
