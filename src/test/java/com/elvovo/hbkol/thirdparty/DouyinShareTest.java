/*
 * Serves fixed image bytes from a local HTTP server and brings the SDK through launch, privacy
 * consent and SDKInit. It then calls douyinShareImg twice on the top activity with one callback
 * that appends each outcome to a list. After the host's "douyin cancel" step, the first share must
 * print the host's cancel line and yield an error carrying code -2. The second, with no such step,
 * must yield "ok", and the list must hold exactly two results in that order.
 */
package com.elvovo.hbkol.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cs.douyinlogin.DouyinLoginUtil;
import com.elvovo.hbkol.login.LoginSteps;
import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sharing an image to a Douyin contact after SDKInit: the image is downloaded, handed to the
 * Douyin app, and the app's answer comes back through the entry activity to the share callback.
 * Nothing in the app calls douyinShareImg, so the test calls it on the game activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class DouyinShareTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);
    /**
     * A thread-safe list, so the callback can append while awaitResults reads its size.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Null until the test creates it; tearDown checks for null so a failure before creation still
     * closes the host and transcript.
     */
    private HttpServer images;

    @After
    public void tearDown() {
        if (images != null) {
            images.stop(0);
        }
        host.close();
        transcript.close();
    }

    @Test
    public void aCancelledShareErrsAndAnAcceptedOneSucceeds() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the URL; backlog 0
        // takes the system default.
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] png = java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
        // Sends 200 with the exact body length before writing; closing the stream in
        // try-with-resources ends the exchange.
        images.createContext("/share.png", ex -> {
            ex.sendResponseHeaders(200, png.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(png);
            }
        });
        images.start();
        String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/share.png";

        assertTrue(host.launch());
        host.unity("ASYNRequest", "GameStart", "SdkObject");
        host.unity("ASYNRequest", "SDKInit", "");
        assertTrue(await("started com.taldalia.sdk.extension.plugin.activity.PrivacyActivity", 10000));
        host.find("sy_btn_agree").performClick();
        assertTrue(await("\"api_name\":\"OnSDKInit\"", 15000));
        host.step("wait 1000");

        DouyinLoginUtil.ShareCallback cb = new DouyinLoginUtil.ShareCallback() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onError(String reason) {
                results.add("error " + reason);
            }
        };
        host.step("douyin cancel");
        // The same callback instance serves both shares, so results index 0 and 1 tell the two
        // calls apart.
        DouyinLoginUtil.getInstance().douyinShareImg(host.top(), url, cb);
        assertTrue(await("host> douyin user cancelled the share", 5000));
        awaitResults(1);
        assertEquals("error -2, 用户取消分享", results.get(0));

        DouyinLoginUtil.getInstance().douyinShareImg(host.top(), url, cb);
        awaitResults(2);
        assertEquals("ok", results.get(1));
        // A size of exactly two shows the cancelled share did not also report success.
        assertEquals(2, results.size());
    }

    /**
     * Polls every 100 ms for up to 5 s. The assert then fails showing the real count if too few
     * arrived, or if extra ones came in.
     */
    private void awaitResults(int n) {
        long end = System.currentTimeMillis() + 5000;
        while (results.size() < n && System.currentTimeMillis() < end) {
            host.waitFor(100);
        }
        assertEquals(n, results.size());
    }

    private boolean await(String expected, long ms) {
        return LoginSteps.await(host, transcript, expected, ms);
    }
}
