package com.elvovo.hbkol.shell;

import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;
import com.taldalia.sdk.log.LogImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * With the log helper app on the phone saying "collecting", the game's log lines are kept and,
 * on exit, uploaded to the server after the storage permission is granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LogCollectionTest {

    /** The log helper app's state provider. */
    public static class HelperApp extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"Id", "LogState"});
            c.addRow(new Object[]{1, "collecting"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void collectedLogIsUploadedOnExit() throws Exception {
        ShadowContentResolver.registerProviderInternal("com.taldalia.helper.LoggerContentProvider", new HelperApp());
        ExtendedFunctionTest.startAndInit(host, transcript);

        LogImpl.d("game line one");
        host.waitFor(300);
        host.unity("ASYNRequest", "SDKExit", "");
        host.settle();
        host.find("button3").performClick(); // 确定
        host.answerPermissions(true, "grant", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        assertTrue(transcript.await(host, "toast> 日志上传成功", 5000));
        assertTrue(transcript.text().matches("(?s).*server> log upload [^\n]*last: [^\n]*game line one.*"));
    }
}
