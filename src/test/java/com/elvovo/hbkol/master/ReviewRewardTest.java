/*
 * Checks two SDKCallFunction and SDKSubmitData paths after a normal start. Type 6019 opens a
 * taptap: VIEW intent only once the isTapTap meta-data is set, and an appReward event sends no
 * microgame report for this app's package. Each call is followed by a short wait before the
 * transcript is checked.
 */
package com.elvovo.hbkol.master;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** TapTap review (extended function 6019) by the isTapTap switch; the Douyin reward's package rule. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class ReviewRewardTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    /**
     * Changes the application meta-data in Robolectric's package info at runtime, so a later 6019
     * call reads the new value.
     */
    private void setTapTap(int value) throws Exception {
        String pkg = host.app().getPackageName();
        Bundle meta = shadowOf(host.app().getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData;
        meta.putInt("isTapTap", value);
    }

    @Test
    public void reviewOpensTapTapOnlyWhenSwitchedOn() throws Exception {
        MasterSession.start(host, transcript);
        // With isTapTap not yet set, nothing about taptap may reach the transcript.
        host.unity("ASYNRequest", "SDKCallFunction", "{\"type\":6019,\"extension\":\"\"}");
        host.waitFor(300);
        assertFalse(transcript.text().contains("taptap"));

        setTapTap(1);
        host.unity("ASYNRequest", "SDKCallFunction", "{\"type\":6019,\"extension\":\"\"}");
        host.waitFor(300);
        // After the switch is set, the same call must start a VIEW intent with a taptap: address.
        assertTrue(transcript.text().contains("act=android.intent.action.VIEW dat=taptap:"));
    }

    @Test
    public void appRewardIsOnlyForZhuanduanPackages() throws Exception {
        MasterSession.start(host, transcript);
        // Only eventType is sent, so the event carries no other role data.
        host.unity("ASYNRequest", "SDKSubmitData", "{\"eventType\":\"appReward\"}");
        host.waitFor(500);
        // The test app's package does not qualify, so no report may reach the stub within the
        // wait.
        assertFalse(transcript.text().contains("/Dyxyx/Api/microgameReport"));
    }
}
