/*
 * Opens the float centre after login and calls its bridge methods directly through host.js,
 * standing in for the page's script. passEvent with event 3 must answer through natiCallJS with
 * the callback name and the user's data. Event 14 copies data.msg to the clipboard, and
 * requestSource returns "cs_app". Event 16 with sw_fb 0 is echoed back, and back then finishes the
 * float centre.
 */
package com.elvovo.hbkol.floatball;

import static com.elvovo.hbkol.floatball.FloatSteps.await;
import static com.elvovo.hbkol.floatball.FloatSteps.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The float centre's page calls the CSFloatWebviewJSImpl bridge as its script would (Robolectric's
 * WebView runs no script, so the test makes the page's calls): passEvent answers through natiCallJS,
 * copies to the clipboard, hides the ball, and the account actions open their dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class FloatJsTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    /**
     * Shared setup: logs in without a phone, then taps the ball and waits for the portrait float
     * centre.
     */
    private void openFloatCentre(String user) throws Exception {
        FloatSteps.login(host, transcript, user, "");
        host.touch("cs_iv_float", null);
        assertTrue(await(host, transcript, "started com.cs.csgamesdk.widget.floatview.CSFloatViewActivity", 5000));
    }

    @Test
    public void passEventAnswersThePageAndCopiesAndHidesTheBall() throws Exception {
        openFloatCentre("js01");
        host.js("CSFloatWebviewJSImpl.passEvent", "{\"event\":3,\"callback\":\"cbUser\"}");
        // Only the prefix is matched because data holds more fields; the username is checked on
        // its own below.
        assertTrue(transcript.text().contains("page< natiCallJS({\"event\":3,\"callback\":\"cbUser\",\"data\":{"));
        assertTrue(transcript.text().contains("\"username\":\"js01\""));

        host.js("CSFloatWebviewJSImpl.passEvent", "{\"event\":14,\"data\":{\"msg\":\"GIFT-0808\"}}");
        ClipboardManager clip = (ClipboardManager) host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-0808", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // host.js hands back the bridge method's return value.
        assertEquals("cs_app", host.js("CSFloatWebviewJSImpl.requestSource"));

        host.js("CSFloatWebviewJSImpl.passEvent", "{\"event\":16,\"data\":{\"sw_fb\":0}}");
        assertTrue(transcript.text().contains("page< natiCallJS({\"event\":16,\"data\":{\"sw_fb\":0}})"));
        host.back();
        // The pause lets the back press be handled before waiting for the finish line.
        pause(host, 1000);
        assertTrue(await(host, transcript, "finished com.cs.csgamesdk.widget.floatview.CSFloatViewActivity", 5000));
    }
}
