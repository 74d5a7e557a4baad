/*
 * Turns on the first two of three init switches on the stub server, launches the host, and walks
 * the consent flow in order. The plugin's PrivacyActivity comes first, then PrivacyDialog. A
 * refusal swaps that dialog for PrivacyTipDialog without saving consent. Agreeing on the tip saves
 * has_agree_guide and shows JurisdicDialog, and its agree lets OnSDKInit reach the game. tearDown
 * sets all three switches back to "0".
 */
package com.elvovo.hbkol.after;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.AfterLoginApi;

/** The SDK init's privacy prompt (refused once, then agreed on the tip) and the permission notice. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class PrivacyPromptTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);
    private final AfterSteps steps = new AfterSteps(host, transcript);

    @After
    public void tearDown() {
        AfterLoginApi.initSwitches("0", "0", "0");
        host.close();
        transcript.close();
    }

    @Test
    public void refusalLeadsToTheTipWhoseAgreementIsSavedThenThePermissionNotice() throws Exception {
        AfterLoginApi.initSwitches("1", "1", "0");
        assertTrue(host.launch());
        // GameStart is sent before SDKInit, the same order FloatSteps.login uses.
        host.unity("ASYNRequest", "GameStart", "SdkObject");
        host.unity("ASYNRequest", "SDKInit", "");
        assertTrue(steps.await("started com.taldalia.sdk.extension.plugin.activity.PrivacyActivity", 10000));
        host.find("sy_btn_agree").performClick();
        assertTrue(steps.await("PrivacyDialog", 10000, true));

        host.find("bt_disagree").performClick();
        assertTrue(steps.await("PrivacyTipDialog", 3000, true));
        assertFalse(steps.shown("PrivacyDialog"));
        // With false as the default, this read cannot tell an unset key from a stored false; it
        // shows only that no agreement was saved.
        assertEquals(false, SharedPreferenceUtil.getPreference(host.top(), "has_agree_guide", false));

        host.find("bt_agree").performClick();
        assertTrue(steps.await("JurisdicDialog", 3000, true));
        assertFalse(steps.shown("PrivacyTipDialog"));
        // Read with host.top(), the current activity, as the context.
        assertEquals(true, SharedPreferenceUtil.getPreference(host.top(), "has_agree_guide", false));

        // Same id as the tip's button, but the tip is already gone, so this is JurisdicDialog's
        // agree button.
        host.find("bt_agree").performClick();
        steps.pause(300);
        assertFalse(steps.shown("JurisdicDialog"));
        assertTrue(steps.await("\"api_name\":\"OnSDKInit\"", 10000));
    }
}
