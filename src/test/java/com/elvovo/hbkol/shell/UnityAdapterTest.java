/*
 * Calls the adapter's Unity-facing methods straight after launch, without SDKInit. A granted and a
 * denied permission must each be reported to SdkGameObject, and a meta-data value must come back
 * through javaCallInt. A delayed local notice must schedule an alarm, two input boxes must each
 * report their own text on hide, and an unreadable pack must not report extraction. Replies to
 * Unity are checked as printed "unity>" lines.
 */
package com.elvovo.hbkol.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** UnityPlayerActivityAdapter as the game scripts call it: permissions, meta-data, notices, input. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class UnityAdapterTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void answersPermissionsMetaDataNoticesAndInput() throws Exception {
        assertTrue(host.launch());

        host.unity("requestPermission", "android.permission.CAMERA");
        host.settle();
        // settle first, so the request is pending when it is answered; a grant comes back as
        // PermissionGranted for that permission.
        host.answerPermissions(true, "grant", "android.permission.CAMERA");
        assertTrue(transcript.await(host, "unity> SdkGameObject PermissionGranted android.permission.CAMERA", 2000));
        host.unity("requestPermission", "android.permission.RECORD_AUDIO");
        host.settle();
        // A denial comes back as PermissionAllFailed instead.
        host.answerPermissions(false, "deny", "android.permission.RECORD_AUDIO");
        assertTrue(transcript.await(host, "unity> SdkGameObject PermissionAllFailed android.permission.RECORD_AUDIO", 2000));
        // CAMERA was granted above, so the single check returns true.
        assertEquals(true, host.unity("isHasPermissionSingle", "android.permission.CAMERA"));

        // the reflection gateway reaches the manifest meta-data getter
        assertEquals("cy_test", host.unity("javaCallInt", "getStringData", "CHANNEL"));

        host.unity("sendLocalNoticationAfterSecond", "payload", "Title", "Desc", "60");
        AlarmManager alarms = (AlarmManager) host.app().getSystemService(Context.ALARM_SERVICE);
        // Only that an alarm is scheduled is checked, not its time.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // The first argument is the box id and the last its text, as the expected
        // OnInputDialogFinished lines with fromId 7 and hello show.
        host.unity("ShowInputDialog", "7", "0", "10", "10", "20", "0", "300", "hello");
        host.settle();
        // a second box replaces the first: each one's text goes back under its own id
        host.unity("ShowInputDialog", "8", "0", "10", "10", "20", "0", "300", "world");
        host.settle();
        // One hide must yield both reports: fromId 7 with hello and fromId 8 with world.
        host.unity("HideInputDialog");
        assertTrue(transcript.await(host, "unity> SdkGameObject OnInputDialogFinished {\"fromId\":7,\"text\":\"hello\"}", 2000));
        assertTrue(transcript.await(host, "unity> SdkGameObject OnInputDialogFinished {\"fromId\":8,\"text\":\"world\"}", 2000));

        // a pack that cannot be read is not reported as extracted
        host.unity("copyPackFile", "missing.upk", host.app().getFilesDir().getPath() + "/");
        // assertFalse over await waits the full three seconds, since the line never appearing is
        // the passing case.
        assertFalse(transcript.await(host, "unity> MainCamera AfterExtraUPKSucess", 3000));
    }
}
