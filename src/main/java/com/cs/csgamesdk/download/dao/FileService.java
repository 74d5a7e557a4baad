/*
 * Stores download progress in SQLite so an interrupted download can resume. The file table holds
 * one row per URL (save path, size and state), and the thread table holds one row per URL and
 * thread id with the bytes done. start clears a URL's thread rows and writes fresh rows, update
 * then overwrites per-thread counts, and setState changes the state. The readers rebuild total
 * progress by summing the thread rows. Every instance shares one static helper, so all of them
 * open the same database file.
 */
package com.cs.csgamesdk.download.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Download records (SQLite): per URL the saved file, its size and state, and per download thread
 * the bytes done, so a stopped download can resume.
 */
public class FileService {

    /** Download stopped (can resume). */
    public static final int STATE_STOP = 1002;
    /** Download complete. */
    public static final int STATE_COMPLETE = 1003;
    /** Download running. */
    public static final int STATE_DOWNLOADING = 1004;

    /**
     * Database file opened by DBHelper with schema version 1.
     */
    private static final String DB_NAME = "cs_download.db";
    /**
     * Table with one row per URL, since url is its primary key.
     */
    private static final String T_FILE = "filedown";
    /**
     * Table keyed by (url, thread_id), so each thread of a download has exactly one row.
     */
    private static final String T_THREAD = "filethread";

    /**
     * Process-wide helper, created on the first constructor call under the class lock and then
     * reused by every FileService.
     */
    private static DBHelper sHelper;

    private final SQLiteOpenHelper mHelper;

    public FileService(Context context) {
        synchronized (FileService.class) {
            if (sHelper == null) {
                // Uses the application context because the helper is static: holding a passed-in
                // activity here would keep that activity alive for the life of the process.
                sHelper = new DBHelper(context.getApplicationContext());
            }
        }
        mHelper = sHelper;
    }

    private static class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            // Passes no cursor factory and version 1; onUpgrade is empty, so raising the version
            // would keep the existing tables unchanged.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Because url is the primary key, db.replace in start overwrites any earlier row for
            // the same URL instead of adding a second one.
            db.execSQL("CREATE TABLE " + T_FILE + " (url TEXT PRIMARY KEY, save_path TEXT, file_size INTEGER, state INTEGER)");
            // The composite key lets update's replace overwrite a single thread's count without
            // touching the other threads.
            db.execSQL("CREATE TABLE " + T_THREAD + " (url TEXT, thread_id INTEGER, downloaded INTEGER, PRIMARY KEY(url, thread_id))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** STATE_STOP / STATE_COMPLETE / STATE_DOWNLOADING, or -1 when the URL has no record. */
    public int getDownLoadState(String url) {
        Cursor c = mHelper.getReadableDatabase().rawQuery(
                "SELECT state FROM " + T_FILE + " WHERE url = ?", new String[]{url == null ? "" : url});
        try {
            // moveToFirst is false when no row matches, which gives the -1 result.
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    /** {bytes done, file size} of the URL ({0, 0} without a record). */
    public int[] getDownloadLength(String url) {
        String key = url == null ? "" : url;
        int done = 0;
        // Total progress is the sum of the thread rows; for example, threads at 100, 200 and 50
        // bytes give done = 350.
        for (int value : getThreadProgress(key).values()) {
            done += value;
        }
        int size = 0;
        Cursor c = mHelper.getReadableDatabase().rawQuery(
                "SELECT file_size FROM " + T_FILE + " WHERE url = ?", new String[]{key});
        try {
            if (c.moveToFirst()) {
                size = c.getInt(0);
            }
        } finally {
            c.close();
        }
        // Caps done at the known size, so done 1200 with size 1000 returns {1000, 1000}. A size of
        // 0 (no record) leaves done as summed.
        if (size > 0 && done > size) {
            done = size;
        }
        return new int[]{done, size};
    }

    /** Path of the file saved for the URL, or null. */
    public String getSavePath(String url) {
        Cursor c = mHelper.getReadableDatabase().rawQuery(
                "SELECT save_path FROM " + T_FILE + " WHERE url = ?", new String[]{url == null ? "" : url});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Bytes done per thread id. */
    public Map<Integer, Integer> getThreadProgress(String url) {
        Map<Integer, Integer> map = new HashMap<>();
        Cursor c = mHelper.getReadableDatabase().rawQuery(
                "SELECT thread_id, downloaded FROM " + T_THREAD + " WHERE url = ?", new String[]{url});
        try {
            // Each row fills one map entry; the table's key allows at most one row per thread id.
            while (c.moveToNext()) {
                map.put(c.getInt(0), c.getInt(1));
            }
        } finally {
            c.close();
        }
        return map;
    }

    /** Starts a fresh record: file, size, state, and every thread at 0. */
    public synchronized void start(String url, String savePath, int fileSize, int threads) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // The transaction makes the delete, the file row and all thread rows commit together or
        // not at all.
        db.beginTransaction();
        try {
            // Drops the old thread rows first. Otherwise a previous run with 5 threads, restarted
            // with 3, would leave rows 3 and 4, and getDownloadLength would add them to the total.
            db.delete(T_THREAD, "url = ?", new String[]{url});
            ContentValues file = new ContentValues();
            file.put("url", url);
            file.put("save_path", savePath);
            file.put("file_size", fileSize);
            file.put("state", STATE_DOWNLOADING);
            db.replace(T_FILE, null, file);
            // Creates thread ids 0 to threads-1 at 0 bytes. With threads of 0 or less no rows are
            // written, so progress reads 0.
            for (int i = 0; i < threads; i++) {
                ContentValues t = new ContentValues();
                t.put("url", url);
                t.put("thread_id", i);
                t.put("downloaded", 0);
                db.insert(T_THREAD, null, t);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Saves the bytes done per thread. */
    public synchronized void update(String url, Map<Integer, Integer> progress) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Only ids present in the map are written; other threads keep their stored counts. An
            // id that start never created gets a new row, which the readers also sum.
            for (Map.Entry<Integer, Integer> e : progress.entrySet()) {
                ContentValues t = new ContentValues();
                t.put("url", url);
                t.put("thread_id", e.getKey());
                t.put("downloaded", e.getValue());
                // Replaces by (url, thread_id), so the stored value is the latest total for that
                // thread, not an increment.
                db.replace(T_THREAD, null, t);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void setState(String url, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        // Only changes an existing row. For a URL without a record no row is inserted, so
        // getDownLoadState still returns -1.
        mHelper.getWritableDatabase().update(T_FILE, values, "url = ?", new String[]{url});
    }
}
