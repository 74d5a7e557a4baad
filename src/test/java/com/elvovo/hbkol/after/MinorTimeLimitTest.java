/*
 * Seeds a verified minor account in the stub server with 3600 s of play already recorded, then
 * logs in. It advances the main looper's clock past one timer period so the anti-addiction limit
 * check runs. The answer must open the under-age dialog, whose WebView holds the server's tip.
 * Confirming that dialog must send the switch-account callback.
 */
package com.elvovo.hbkol.after;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubserver.AccountApi;
import stubserver.AfterLoginApi;

/** A verified minor who has used up today's play time: the timer's limit check shows the server's tip, confirming it switches out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class MinorTimeLimitTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);
    private final AfterSteps steps = new AfterSteps(host, transcript);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void minorOverTodaysTimeGetsTheLimitTip() throws Exception {
        // The fields are set on the created account before start() and login, so they are in place
        // when the login runs.
        JSONObject minor = AccountApi.createAccount("minor02", "secret01", "");
        minor.put("is_real_name", "1");
        minor.put("id_card", "11010120150307123X");
        minor.put("age", 10);
        // Records an hour of play for minor02 so that today's time counts as used up when the
        // limit is checked.
        AfterLoginApi.played("minor02", 3600);
        steps.start();
        steps.login("minor02");
        assertTrue(steps.await("\"api_name\":\"OnSDKLogin\"", 12000));
        // The timer checks every 60 s; pass one period on the looper clock.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(steps.await("server> POST /nppa/antiaddict/antiAddictionGameLimit", 8000));
        assertTrue(steps.await("CertificationUnAdultDialog", 8000, true));
        // Robolectric's shadow WebView keeps the last loadDataWithBaseURL call, so the tip's HTML
        // can be read without rendering it.
        String tip = Shadows.shadowOf((android.webkit.WebView) host.find("web_content")).getLastLoadDataWithBaseURL().data;
        assertTrue(tip, tip.contains("您今日的游戏时长已用完"));

        host.find("bt_determine").performClick();
        assertTrue(steps.await("\"api_name\":\"OnSDKSwitchAccount\"", 5000));
    }
}
