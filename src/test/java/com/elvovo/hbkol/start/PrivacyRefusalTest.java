/*
 * Refuses the privacy screen twice and checks that the game closes without init. A listener added
 * after launch records every SDK event id. The first sy_btn_disagree click changes the button's
 * label, and the second ends the game. The test then expects event 991008 and not 991004, a
 * finished GameMainActivity line, and no OnSDKInit in the transcript.
 */
package com.elvovo.hbkol.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;
import com.taldalia.sdk.EventHandler;
import com.taldalia.sdk.IEventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Refusing the privacy screen twice ends the game (event 991008) and init never answers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class PrivacyRefusalTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void refusingTwiceClosesTheGame() throws Exception {
        // Event ids in arrival order; the test only checks which ids are present.
        List<Integer> events = new ArrayList<>();
        assertTrue(host.launch());
        // Added before GameStart and SDKInit, so events raised by init and by the refusals are
        // recorded.
        EventHandler.getInstance().addListener(new IEventListener() {
            @Override
            public void onEvent(android.content.Context context, int id, boolean ok, String info, Object obj) {
                events.add(id);
            }
        });
        host.unity("ASYNRequest", "GameStart", "SdkObject");
        host.unity("ASYNRequest", "SDKInit", "");
        assertTrue(transcript.await(host, "started com.taldalia.sdk.extension.plugin.activity.PrivacyActivity", 10000));

        host.find("sy_btn_disagree").performClick();
        // settle before reading the label, so the first refusal's change has been applied.
        host.settle();
        assertEquals("退出游戏", ((TextView) host.find("sy_btn_disagree")).getText().toString());
        host.find("sy_btn_disagree").performClick();
        // A fixed wait rather than await, since several checks below are for things that must not
        // appear.
        host.waitFor(1000);

        assertTrue(events.contains(991008));
        assertFalse(events.contains(991004));
        assertTrue(transcript.text().contains("host> finished com.obmelor.fswy.GameMainActivity"));
        assertFalse(transcript.text().contains("OnSDKInit"));
    }
}
