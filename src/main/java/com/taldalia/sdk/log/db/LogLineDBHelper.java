/*
 * Defines the SQLite file and its single log table used by LogLineDBDao: an Id integer primary key
 * and a non-null LogLine text column, created the first time the database is opened.
 */
package com.taldalia.sdk.log.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LogLineDBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "logline.db";
    private static final int DATABASE_VERSION = 1;

    public static final String LOG_LINE_TABLE_NAME = "LogLineTable";
    /**
     * LogLineDBDao reads and writes these columns by index, so Id must stay at 0 and LogLine at 1.
     */
    public static final String[] LOG_LINE_COLUMNS = { "Id", "LogLine" };

    private static final String TAG = String.format("TaldaLia_%s", LogLineDBHelper.class.getSimpleName());

    public LogLineDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.d(TAG, "init...");
    }

    public static boolean deleteDatabase(Context context) {
        return context.deleteDatabase(DATABASE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate...");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + LOG_LINE_TABLE_NAME
            + "(" + LOG_LINE_COLUMNS[0] + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + LOG_LINE_COLUMNS[1] + " TEXT NOT NULL)");
    }

    /**
     * Empty, so raising DATABASE_VERSION would leave the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
