/*
 * Checks log collection from start to upload. HostLogHelper is installed in collecting mode before
 * the start, and a line is logged through LogImpl. SDKExit then shows a dialog naming task 5001,
 * and confirming it and granting the storage permissions leads to the upload. The transcript must
 * then hold the success toast, a server log-upload line carrying the logged text, and the app and
 * task fields.
 */
package com.elvovo.hbkol.shell;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostLogHelper;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;
import com.taldalia.sdk.log.LogImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * With the log helper app on the phone saying "collecting", the game's log lines are kept and,
 * on exit, uploaded with the package information to the server after the storage permission is
 * granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LogCollectionTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void collectedLogIsUploadedOnExit() throws Exception {
        // Installed before startAndInit, so the helper's state is already in place when the SDK
        // starts.
        HostLogHelper.install("collecting");
        ExtendedFunctionTest.startAndInit(host, transcript);

        LogImpl.d("game line one");
        // Gives the logged line time to be kept before exit is requested.
        host.waitFor(300);
        host.unity("ASYNRequest", "SDKExit", "");
        host.settle();
        assertTrue(((TextView) host.find("message")).getText().toString().contains("任务 5001"));
        host.find("button3").performClick(); // 确定
        host.answerPermissions(true, "grant", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        // await is used rather than text, because the toast comes only after the permission answer
        // and the upload.
        assertTrue(transcript.await(host, "toast> 日志上传成功", 5000));
        // (?s) lets .* span lines, while [^\n]* keeps "log upload", "last:" and the logged text on
        // one server line.
        assertTrue(transcript.text().matches("(?s).*server> log upload [^\n]*last: [^\n]*game line one.*"));
        assertTrue(transcript.text().contains("\"rh_app_key\":\"taldalia0appkey01001\",\"rh_task_id\":\"5001\","
                + "\"sdk_app_id\":\"1001\",\"sdk_channel_id\":\"29\",\"sdk_project_id\":\"7001\""));
    }
}
