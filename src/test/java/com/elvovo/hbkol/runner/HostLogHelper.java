package com.elvovo.hbkol.runner;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * The log helper app on the host phone: its provider tells the game whether logs are being
 * collected. The game asks it when its Application starts, so it is put on the phone before that.
 */
public class HostLogHelper extends ContentProvider {

    private final String state;

    private HostLogHelper(String state) {
        this.state = state;
    }

    /** Puts the helper app on the phone, answering {@code state} (e.g. "collecting"). */
    public static void install(String state) {
        ShadowContentResolver.registerProviderInternal("com.taldalia.helper.LoggerContentProvider", new HostLogHelper(state));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor c = new MatrixCursor(new String[]{"Id", "LogState"});
        c.addRow(new Object[]{1, state});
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
