/*
 * Starts the SDK with PaySession.start, then reads the channel ids through SYNRequest, whose
 * return value is the answer itself. An unknown call name returns an empty string. SDKCallFunction
 * then goes out through ASYNRequest, and only its OnSDKCallFunction callback in the transcript is
 * checked.
 */
package com.elvovo.hbkol.pay;

import static com.elvovo.hbkol.pay.PaySession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** SYNRequest channel ids and SDKCallFunction answer from the channel config. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class ChannelTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void channelIdsAndACallFunctionAnswerFromTheChannelConfig() throws Exception {
        PaySession.start(host, transcript);
        assertEquals("29", host.unity("SYNRequest", "SDKGetChannelId", ""));
        assertEquals("0", host.unity("SYNRequest", "SDKGetSubChannelId", ""));
        // An unknown synchronous call gives "" rather than null.
        assertEquals("", host.unity("SYNRequest", "SDKNoSuchCall", ""));
        // The offset keeps the callback search to output written after this call.
        int from = transcript.text().length();
        host.unity("ASYNRequest", "SDKCallFunction", "{\"type\":1008,\"extension\":\"\"}");
        assertTrue(await(host, transcript, from, "\"api_name\":\"OnSDKCallFunction\"", 3000));
        // The type goes out as the number 1008 and comes back as the quoted string "1008" inside
        // escaped JSON.
        assertTrue(transcript.text().substring(from).contains("\\\"type\\\":\\\"1008\\\""));
    }
}
