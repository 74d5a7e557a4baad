/*
 * SQLite helper for the file csuser.db, which holds one "user" table of saved login rows per game.
 * UserDB is its only shown caller.
 */
package com.cs.csgamesdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

@Deprecated
public class DBaseHelper extends SQLiteOpenHelper{
    
    public static final String TABLE = "user";
    public static final String name = "csuser.db";
    /**
     * Raising this number runs onUpgrade, which drops the table and every saved account, then
     * recreates it empty.
     */
    private static final int version = 1;
    public DBaseHelper(final Context context) {
        super(context, name, null, version);
        Log.e("csdbversion", ""+version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // isLast is an int flag that UserDB sets to 1 on the most recent account of a game and to
        // 0 on the others.
        db.execSQL("create table " + TABLE + "(_id integer primary key autoincrement,gameId text,appName text,iconPath text,userName text,password text,isLast int)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
            db.execSQL("drop table " + TABLE);
            onCreate(db);
    }
}
