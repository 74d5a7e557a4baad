/*
 * Turns a picked media Uri into a readable file path and reads a video's duration. getPath uses
 * the MediaStore data column only when that file is readable; otherwise it streams the content
 * into the cache dir through copyToCache. Both rely on queryColumn, which yields null rather than
 * throwing.
 */
package com.taldalia.sdk.extension.plugin.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Paths and durations of picked media (not the log module's FileUtils).
 */
public class FileUtils {

    /**
     * A file path for the Uri: the path of a file Uri, the MediaStore data column of a content
     * Uri, or else a copy of the content in the app's cache. Null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // A file Uri already holds a path; schemes other than file and content give null.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String data = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
            // The data column can be absent or point to an unreadable file, hence the canRead
            // check before falling back to a copy.
            if (data != null && new File(data).canRead()) {
                return data;
            }
            return copyToCache(context, uri);
        }
        return null;
    }

    /** Duration in ms, or 0 when it cannot be read. */
    public static long getVideoDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration key holds ms as text; a value that is not a number throws, is caught,
            // and gives 0.
            return value == null ? 0 : Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Released in finally, so it is released on failure as well.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // Only the first row is read; a column the provider does not report gives index -1
                // and so null.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        if (name == null || name.isEmpty()) {
            // Without a display name the copy is named by the current time, with no extension.
            name = "media_" + System.currentTimeMillis();
        }
        // getName keeps only the last path segment of the display name; a later copy with the same
        // name replaces an earlier one.
        File out = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
