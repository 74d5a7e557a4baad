/*
 * Logs in with PaySession.startLoggedIn, then opens the QuitDialog three times: once with the back
 * key and twice with SDKExit. The first two are cancelled, and the dialog must go while the game
 * activity stays open. The third is confirmed with NoExit installed, so the process exit becomes a
 * SecurityException whose message carries the status. The test then checks that the game activity
 * is finishing and no dialog is left.
 */
package com.elvovo.hbkol.pay;

import static com.elvovo.hbkol.pay.PaySession.await;
import static com.elvovo.hbkol.pay.PaySession.awaitShown;
import static com.elvovo.hbkol.pay.PaySession.pause;
import static com.elvovo.hbkol.pay.PaySession.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cs.csgamesdk.widget.QuitDialog;
import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.Permission;

/** The exit prompt (SDKExit): cancel keeps playing, quit ends the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class ExitTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    /** Where the app ends the process (System.exit), the test goes on. */
    @SuppressWarnings("removal")
    private static final class NoExit extends SecurityManager {
        /**
         * Leaving checkPermission empty lets every other permission check pass while NoExit is
         * installed, so only exit throws.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // The message "exit " plus the status is what the test compares with "exit 0".
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void exitCancelledKeepsPlayingAndExitConfirmedEndsTheApp() throws Exception {
        PaySession.startLoggedIn(host, transcript, "roler2");
        Activity game = host.top();
        // back on the game screen asks first, and the game stays open
        host.back();
        assertTrue(awaitShown(host, QuitDialog.class, 1, 5000));
        assertFalse(game.isFinishing());
        host.find("tv_cancel").performClick();
        // The pause lets the dismissal go through before the next prompt.
        pause(host, 300);

        host.unity("ASYNRequest", "SDKExit", "");
        // Offset 0 searches the whole transcript, which is enough here because this is the first
        // SDKExit.
        assertTrue(await(host, transcript, 0, "api_code=SdkQuitConfig", 5000));
        assertTrue(awaitShown(host, QuitDialog.class, 1, 5000));
        // the prompt shows the picture the server configured for the game
        assertTrue(await(host, transcript, 0, "GET /quit/picture.bmp?game_id=1001", 5000));
        host.find("tv_cancel").performClick();
        pause(host, 300);
        assertEquals(0, shown(QuitDialog.class).size());
        assertFalse(game.isFinishing());

        // From here the offset is needed, because the earlier SdkQuitConfig line would otherwise
        // satisfy the wait.
        int from = transcript.text().length();
        host.unity("ASYNRequest", "SDKExit", "");
        assertTrue(await(host, transcript, from, "api_code=SdkQuitConfig", 5000));
        assertTrue(awaitShown(host, QuitDialog.class, 1, 5000));
        String ended = null;
        // NoExit is installed only around the quit tap; the finally removes it whether or not the
        // tap throws, so later code can exit normally.
        System.setSecurityManager(new NoExit());
        try {
            host.find("tv_quit").performClick();
        } catch (SecurityException e) {
            ended = e.getMessage();
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals("exit 0", ended);
        // The game activity is finishing even though the exit call was stopped.
        assertTrue(game.isFinishing());
        assertEquals(0, shown(QuitDialog.class).size());
    }
}
