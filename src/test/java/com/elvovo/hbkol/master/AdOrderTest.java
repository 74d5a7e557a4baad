package com.elvovo.hbkol.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;
import com.taldalia.sdk.M9377ChuangYueSDK;
import com.taldalia.sdk.PayParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewarded-ad "payments": the order TaldaLiaSDK hands down is marked rewardedAd, the master SDK
 * asks the server for an ad order, the ad stand-in plays its blank ad and the reward is reported
 * for that order; an order without a role is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class AdOrderTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void twoAdOrdersPlayAndAreReportedAndOneWithoutRoleIsRefused() throws Exception {
        MasterSession.start(host, transcript);
        MasterSession.testMode(true);
        MasterSession.simulatedLogin(host, transcript, null);

        M9377ChuangYueSDK.getInstance().pay(adPay(600, "T1001", "r1"));
        assertTrue(transcript.await(host, "server> ad report AD1001", 5000));
        host.waitFor(3000); // the master SDK takes one pay request each 3 s
        M9377ChuangYueSDK.getInstance().pay(adPay(1200, "T1002", "r1"));
        assertTrue(transcript.await(host, "server> ad report AD1002", 5000));
        host.waitFor(300);
        String text = transcript.text();
        assertTrue(text.matches("(?s).*POST /master/adOrder .*amount=6.*POST /master/adOrder .*amount=12.*"));
        Matcher m = Pattern.compile("ad report (AD100\\d) \\(game order (T100\\d), amount (\\d+)\\) role r1: reward, ecpm ([\\d.]+), network 0, watched true").matcher(text);
        List<String> ecpms = new ArrayList<>();
        while (m.find()) {
            assertEquals(m.group(1).replace("AD", "T"), m.group(2));
            ecpms.add(m.group(4));
        }
        assertEquals(2, ecpms.size());
        assertNotEquals(ecpms.get(0), ecpms.get(1));
        // each order's five states (load start, loaded, shown, rewarded, closed) reach the game's
        // pay callback, which logs them as successes
        int states = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TaldaLiaSDK--")) {
            states += item.msg.equals("支付成功") ? 1 : 0;
        }
        assertEquals(10, states);
        // the ad path does not go on to the platform's pay
        assertTrue(!text.contains("pay_v3.html"));

        host.waitFor(3000);
        M9377ChuangYueSDK.getInstance().pay(adPay(600, "T1003", ""));
        assertTrue(transcript.await(host, "缺少game_id或role_id", 5000));
        host.waitFor(1500);
        assertTrue(!transcript.text().contains("ad report AD1003"));
    }

    private static PayParams adPay(int price, String order, String role) {
        PayParams params = new PayParams();
        params.setPrice(price);
        params.setProductId("p" + price);
        params.setProductName(price / 10 + "钻石");
        params.setRoleId(role);
        params.setRoleName("hero");
        params.setServerId("s1");
        params.setServerName("S1");
        params.setOrderID(order);
        params.setExtData("{\"rewardedAd\":\"rewardedAd\"}");
        return params;
    }
}
