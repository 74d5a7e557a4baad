/*
 * Stores log lines in the SQLite table defined by LogLineDBHelper and streams them back out as
 * text. The single lazily created instance must get init(Context) before insert or writeLogStream;
 * until then both only log a warning. insert writes a batch in one transaction, and writeLogStream
 * copies every stored line into a writer the caller owns. Both methods are synchronized and open
 * and close the database on each call.
 */
package com.taldalia.sdk.log.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedWriter;

public class LogLineDBDao {
    public static LogLineDBDao logLineDBDao;
    private static boolean inited = false;

    private static final String TAG = String.format("TaldaLia_%s", LogLineDBDao.class.getSimpleName());

    private LogLineDBHelper loggerDBHelper;
    /**
     * Next Id to assign; init restarts it at 1, and each row advances it, even rows of a batch
     * that is later rolled back.
     */
    private int currIndex = 1;

    private int getCurrIndex() {
        return currIndex++;
    }

    private LogLineDBDao() {}

    public static LogLineDBDao getInstance() {
        if (logLineDBDao == null) {
            logLineDBDao = new LogLineDBDao();
        }

        return logLineDBDao;
    }

    public void init(Context context) {
        loggerDBHelper = new LogLineDBHelper(context);
        currIndex = 1;
        inited = true;
    }

    /**
     * The lines in logLines are committed together or not at all: an exception skips
     * setTransactionSuccessful, so endTransaction in finally rolls the batch back. An Id already
     * in the table makes insertOrThrow throw SQLiteConstraintException and the method returns
     * false; an empty array returns true.
     */
    public synchronized boolean insert(String[] logLines) {
        if (!inited) {
            Log.w(TAG, "请先调用初始化接口 init()");
            return false;
        }

        SQLiteDatabase db = null;

        try {
            db = loggerDBHelper.getWritableDatabase();
            ContentValues values;
            db.beginTransaction();

            for (int i = 0; i < logLines.length; ++i) {
                String logLine = logLines[i];

                values = new ContentValues();
                values.put(LogLineDBHelper.LOG_LINE_COLUMNS[0], getCurrIndex());
                values.put(LogLineDBHelper.LOG_LINE_COLUMNS[1], logLine);

                db.insertOrThrow(LogLineDBHelper.LOG_LINE_TABLE_NAME, null, values);
            }

            db.setTransactionSuccessful();
            return true;
        } catch (SQLiteConstraintException e) {
            Log.e(TAG, "主键重复", e);
            return false;
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Writes the LogLine column of every row, one per line, flushing after each; an empty table
     * writes nothing. Errors are only logged, and the writer is left open for the caller.
     */
    public synchronized void writeLogStream(BufferedWriter bufferedWriter) {
        if (!inited) {
            Log.w(TAG, "请先调用初始化接口 init()");
            return;
        }

        if (bufferedWriter == null) {
            Log.w(TAG, "writeLogStream: BufferedWriter 为空");
            return;
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = loggerDBHelper.getReadableDatabase();
            cursor = db.query(LogLineDBHelper.LOG_LINE_TABLE_NAME,
                LogLineDBHelper.LOG_LINE_COLUMNS,
                null, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    bufferedWriter.write(cursor.getString(cursor.getColumnIndex(LogLineDBHelper.LOG_LINE_COLUMNS[1])));
                    bufferedWriter.newLine();
                    bufferedWriter.flush();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "writeLogStream error: ", e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
    }
}
