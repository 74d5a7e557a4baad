/*
 * Drives SDKCallFunction codes through the Unity bridge and checks the OnSDKCallFunction answers.
 * startAndInit launches the app, sends GameStart and SDKInit, agrees on the privacy screen and
 * waits for OnSDKInit, and the other test classes reuse it. Each code is then sent through call,
 * and the answers are read back with Answers. Answers are counted per type, so a second call under
 * the same code gives answer number 2.
 */
package com.elvovo.hbkol.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** SDKCallFunction codes answered to Unity as OnSDKCallFunction, with good and bad arguments; the share sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class ExtendedFunctionTest {

    /**
     * Field initializers run in order, so System.out is already the capturing stream when it is
     * handed to the Host on the next line.
     */
    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        // The host is closed before System.out is restored, so anything it prints while closing is
        // still captured.
        host.close();
        transcript.close();
    }

    /**
     * Waits on printed markers rather than fixed sleeps. The privacy activity must have started
     * before sy_btn_agree can be found, and init counts as done only once OnSDKInit is printed.
     */
    static void startAndInit(Host host, Transcript transcript) throws Exception {
        assertTrue(host.launch());
        host.unity("ASYNRequest", "GameStart", "SdkObject");
        host.unity("ASYNRequest", "SDKInit", "");
        assertTrue(transcript.await(host, "started com.taldalia.sdk.extension.plugin.activity.PrivacyActivity", 10000));
        host.find("sy_btn_agree").performClick();
        assertTrue(transcript.await(host, "\"api_name\":\"OnSDKInit\"", 15000));
    }

    private void call(int type, String extension) throws Exception {
        // The extension is itself JSON text, so quote escapes it into a string value. For example,
        // type 1019 with {"tier":"3"} sends {"type":1019,"extension":"{\"tier\":\"3\"}"}.
        host.unity("ASYNRequest", "SDKCallFunction", "{\"type\":" + type + ",\"extension\":" + JSONObject.quote(extension) + "}");
    }

    @Test
    public void deviceScoreCrashReportAndShareAnswerUnderTheirCodes() throws Exception {
        startAndInit(host, transcript);

        call(1019, "{\"tier\":\"3\"}");
        Answers.Answer scored = Answers.await(host, transcript, 1019, 1, 5000);
        assertEquals(0, scored.code);
        assertEquals(2, new JSONObject(scored.data).getInt("tier"));
        call(1019, "{\"tier\":\"abc\"}");
        // This is answer 2 under 1019, because the first answer stays in the transcript; a tier
        // that is not a number fails with score 0.
        Answers.Answer refused = Answers.await(host, transcript, 1019, 2, 5000);
        assertEquals(1, refused.code);
        assertEquals(0, new JSONObject(refused.data).getInt("score"));

        call(9001, "{\"name\":\"E\",\"reason\":\"r\",\"stack\":\"s\"}");
        assertEquals(0, Answers.await(host, transcript, 9001, 1, 2000).code);
        // a report that is not JSON fails under the code that was called, not under 9002
        call(9001, "not json");
        Answers.Answer bad = Answers.await(host, transcript, 9001, 2, 2000);
        assertEquals(1, bad.code);
        assertEquals("catch error", bad.data);
        assertTrue(Answers.of(transcript, 9002).isEmpty());

        // a share of a local image hands the share sheet a uri of the SDK's file provider
        File image = new File(host.app().getExternalFilesDir(null), "shot.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});

        call(8001, new JSONObject().put("title", "t").put("localUrl", image.getPath()).toString());
        Intent chooser = null;
        // The chooser starts through the main looper, so the loop idles it and pops started
        // activities until one carries ACTION_CHOOSER or five seconds pass. Other started
        // activities are dropped, and if no chooser comes, chooser stays null and the next line
        // throws.
        for (long end = System.currentTimeMillis() + 5000; chooser == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(host.app()).getNextStartedActivity();
            chooser = next != null && Intent.ACTION_CHOOSER.equals(next.getAction()) ? next : null;
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must be a content uri, under the authority made of the app package
        // plus .sdk.fileprovider.
        assertEquals("content", stream.getScheme());
        assertEquals(host.app().getPackageName() + ".sdk.fileprovider", stream.getAuthority());
    }
}
