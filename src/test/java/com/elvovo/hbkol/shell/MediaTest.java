/*
 * Checks three media requests from Unity. Code 1048 picks a gallery image after
 * READ_EXTERNAL_STORAGE is granted, and code 1059 with a video request refuses a 3000 ms clip and
 * then accepts an 8000 ms one. Code 1049 returns a camera shot's path after three permissions are
 * granted. Answers are matched by type and position through Answers.
 */
package com.elvovo.hbkol.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Gallery pick after a permission grant, and the media chooser's five-second video rule. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class MediaTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void pickedImageReachesUnityAndShortVideoIsRefused() throws Exception {
        ExtendedFunctionTest.startAndInit(host, transcript);

        host.unity("ASYNRequest", "SDKCallFunction", "{\"type\":1048,\"extension\":\"\"}");
        host.answerPermissions(true, "grant", "android.permission.READ_EXTERNAL_STORAGE");
        host.settle();
        host.pick("photo.png", 0);
        Answers.Answer picked = Answers.await(host, transcript, 1048, 1, 2000);
        assertEquals(0, picked.code);
        assertTrue(picked.data, picked.data.endsWith("/host-gallery/photo.png"));

        // The extension is JSON carried as a string, hence the doubled escapes; unescaped once, it
        // reads {"type":"video","capture":"false"}.
        String video = "{\"type\":1059,\"extension\":\"{\\\"type\\\":\\\"video\\\",\\\"capture\\\":\\\"false\\\"}\"}";
        host.unity("ASYNRequest", "SDKCallFunction", video);
        host.settle();
        // 3000 is under the five-second rule, so the first answer under 1059 is a failure carrying
        // the too-short message.
        host.pick("clip.mp4", 3000);
        Answers.Answer tooShort = Answers.await(host, transcript, 1059, 1, 2000);
        assertEquals(1, tooShort.code);
        assertEquals("拍摄时间过短！", tooShort.data);
        // The same request again; its answer is number 2 under 1059, because the refused one stays
        // in the transcript.
        host.unity("ASYNRequest", "SDKCallFunction", video);
        host.settle();
        host.pick("long.mp4", 8000);
        Answers.Answer taken = Answers.await(host, transcript, 1059, 2, 2000);
        assertEquals(0, taken.code);
        // For video the data is a JSON object with a path field, whereas the 1048 answer carries
        // the bare path.
        assertTrue(new JSONObject(taken.data).getString("path").endsWith("/host-gallery/long.mp4"));

        // a photo from the camera reaches Unity as the picture file's path
        host.unity("ASYNRequest", "SDKCallFunction", "{\"type\":1049,\"extension\":\"\"}");
        host.answerPermissions(true, "grant", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        host.settle();
        host.pick("shot.jpg", 0);
        Answers.Answer shot = Answers.await(host, transcript, 1049, 1, 2000);
        assertEquals(0, shot.code);
        // Only the .jpg ending is asserted, so the file's name is not fixed by this test.
        assertTrue(shot.data, shot.data.endsWith(".jpg"));
    }
}
