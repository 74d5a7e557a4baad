package com.elvovo.hbkol.master;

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

/**
 * A rewarded-ad "payment": the order TaldaLiaSDK hands down is marked rewardedAd, the master SDK
 * asks the server for an ad order and the ad stand-in reports that it has no ad.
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
    public void adOrderIsCreatedAndTheAdReportsNoFill() throws Exception {
        MasterSession.start(host, transcript);
        MasterSession.testMode(true);
        MasterSession.simulatedLogin(host, transcript, null);

        PayParams params = new PayParams();
        params.setPrice(600);
        params.setProductId("p6");
        params.setProductName("60钻石");
        params.setRoleId("r1");
        params.setRoleName("hero");
        params.setServerId("s1");
        params.setServerName("S1");
        params.setOrderID("T1001");
        params.setExtData("{\"rewardedAd\":\"rewardedAd\"}");
        M9377ChuangYueSDK.getInstance().pay(params);

        assertTrue(transcript.await(host, "toast> 3:no ad available", 5000));
        String text = transcript.text();
        assertTrue(text.matches("(?s).*POST /master/adOrder .*amount=6.*"));
        assertTrue(text.contains("\"data\":{\"order_id\":\"AD"));
        // the ad path does not go on to the platform's pay
        assertTrue(!text.contains("pay_v3.html"));
    }
}
