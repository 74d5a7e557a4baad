/*
 * Acts as the host phone's gallery and camera in Robolectric tests. install registers this
 * provider under its authority and adds two activities: one that answers pick and get-content
 * intents for images and videos, and one that answers image and video capture intents. add writes
 * a small file into a folder under the app's external files dir and returns a content uri that
 * carries the file's absolute path, encoded, as its path. query and openFile turn that uri back
 * into the file, so the uri resolves only after install has registered the provider.
 */
package com.elvovo.hbkol.runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The host phone's gallery and camera apps: they answer the pick, content and capture intents,
 * and the gallery's content provider hands out the picked files (path, name, bytes).
 */
public class HostGallery extends ContentProvider {

    static final String AUTHORITY = "host.gallery";
    private static final String PACKAGE = "host.gallery";

    /** Puts the apps on the phone. */
    static void install(Application app) {
        // Registers this instance straight with the shadow content resolver, so uris made by add
        // resolve to it.
        ShadowContentResolver.registerProviderInternal(AUTHORITY, new HostGallery());
        ComponentName gallery = new ComponentName(PACKAGE, PACKAGE + ".Gallery");
        ComponentName camera = new ComponentName(PACKAGE, PACKAGE + ".Camera");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter pick = new IntentFilter();
        pick.addAction(Intent.ACTION_PICK);
        pick.addAction(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            pick.addDataType("image/*");
            pick.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, pick);
        IntentFilter capture = new IntentFilter();
        capture.addAction(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addAction(MediaStore.ACTION_VIDEO_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    /** A file in the gallery's folder under that name (made if absent); its content uri. */
    static Uri add(Application app, String name, long durationMs) throws IOException {
        File dir = new File(app.getExternalFilesDir(null), "host-gallery");
        dir.mkdirs();
        // Keeps only the last name component, so "a/b.jpg" becomes "b.jpg" in the folder.
        File file = new File(dir, new File(name).getName());
        // An existing file is left as it is, so adding the same name again gives the same uri
        // without rewriting the file.
        if (!file.exists()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(("host gallery item " + file.getName()).getBytes(StandardCharsets.UTF_8));
            }
        }
        // Uri.encode also escapes the slashes, so "/x/host-gallery/b.jpg" becomes
        // "%2Fx%2Fhost-gallery%2Fb.jpg". The whole path is then one segment, which fileOf turns
        // back into the file.
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + Uri.encode(file.getAbsolutePath()));
        // A zero or negative duration registers no duration metadata, so a metadata retriever
        // finds none for such a uri, as for a still image.
        if (durationMs > 0) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        }
        return uri;
    }

    private static File fileOf(Uri uri) {
        return new File(Uri.decode(uri.getLastPathSegment()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        File file = fileOf(uri);
        // A null projection yields two columns, the file path and the display name.
        String[] columns = projection != null ? projection
                : new String[]{MediaStore.MediaColumns.DATA, OpenableColumns.DISPLAY_NAME};
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[columns.length];
        // Any other requested column stays null in the single row.
        for (int i = 0; i < columns.length; i++) {
            if (MediaStore.MediaColumns.DATA.equals(columns[i])) {
                row[i] = file.getAbsolutePath();
            } else if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) {
                row[i] = file.getName();
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The file is opened read-only whatever mode the caller asks for.
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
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
