/*
 * Stores saved login accounts per game through one shared writable database kept in static fields.
 * initUserDaoDB must run before getInstance, or getInstance returns null. insert keeps the isLast
 * flags consistent so that getLastAccount can find the most recent user of a game. query lists
 * every row of a game, and remove deletes rows by user name.
 */
package com.cs.csgamesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cs.csgamesdk.entity.Account;

import java.util.ArrayList;

@Deprecated
public class UserDB {
    private static DBaseHelper dBaseHelper;
    private static SQLiteDatabase dataBase;
    private static Context context;
    private static UserDB userDB;
    /**
     * 获取数据库帮助类实例子
     */
    private UserDB(Context cont) {
        context = cont;
        // Opening the writable database creates csuser.db and its table on first use through
        // DBaseHelper.onCreate.
        dBaseHelper = new DBaseHelper(context);
        /**
         * 获取可写数据库,写权限和可读权限
         */
        dataBase = dBaseHelper.getWritableDatabase();
    }

    /**
     * 初始化数据库
     * @param cont
     */
    public static void initUserDaoDB(Context cont){
        // Double-checked creation: only the first call builds the instance, and the Context passed
        // by any later call is ignored.
        if (null == userDB) {
            synchronized (UserDB.class) {
                if (null == userDB) {
                    userDB = new UserDB(cont);
                }
            }
        }
    }

    /**
     * 获取数据库实例
     *
     * @return
     */
    public static UserDB getInstance(){
        // Returns null until initUserDaoDB has been called.
        return userDB;
    }

    /**
     * 插入数据库
     *
     * @param account
     */
    public void insert(Account account){
        // Example: game g has rows A (isLast 1) and B (0). Inserting B sets A to 0 and rewrites B
        // with isLast 1, with no new row. Inserting C sets A and B to 0, then adds C with isLast
        // 1.
        boolean isExist = false;
        ArrayList<Account> accounts = query(account.getGameid());
        for(Account bean : accounts){
            if(bean.getUserName().equals(account.getUserName())){
                isExist = true;
                update(account,1);
            }else{
                update(bean,0);
            }
        }
        if(!isExist){
            ContentValues values = new ContentValues();
            values.put("gameId", account.getGameid());
            values.put("appName", account.getGameName());
            values.put("iconPath", account.getIconPath());
            values.put("userName", account.getUserName());
            values.put("password", account.getPassword());
            values.put("isLast", 1);
            dataBase.insert(DBaseHelper.TABLE, null, values);
        }
    }

    /**
     * 更新数据库
     *
     * @param account
     */
    private void update(Account account,int isLast){
        ContentValues values = new ContentValues();
        values.put("isLast",isLast);
        values.put("password", account.getPassword());
        values.put("appName", account.getGameName());
        values.put("iconPath", account.getIconPath());
        // The where clause matches by user name and game id, so those two columns are never
        // changed here, and every row matching the pair is rewritten.
        dataBase.update(DBaseHelper.TABLE, values, "userName =? and gameId=?",  new String[]{account.getUserName(), account.getGameid() });

    }

    /**
     * 查询最后编辑账户
     */
    public Account getLastAccount(String gameid){
        Account account = null;
        // Scans every row of the game and returns the first one flagged isLast 1. It returns null
        // when there is no such row or when reading fails.
        Cursor cursor = UserDB.dataBase.query(DBaseHelper.TABLE,null,"gameId=?",new String[] {gameid},null,null, null);
        if (null != cursor) {
            try{
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int isLast = cursor.getInt(cursor.getColumnIndex("isLast"));
                        if(isLast == 1){
                            account = new Account();
                            account.setGameid(cursor.getString(cursor.getColumnIndex("gameId")));
                            account.setGameName(cursor.getString(cursor.getColumnIndex("appName")));
                            account.setIconPath(cursor.getString(cursor.getColumnIndex("iconPath")));
                            account.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                            account.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                            // Every account read from this table gets the fixed type "jq_login".
                            account.setType("jq_login");
                            cursor.close();
                            return account;
                        }
                    }
                }
                cursor.close();
            } catch (Exception e) {
                cursor.close();
            }
        }
        return account;
    }

    /**
     * 查询全部账户
     */
    public ArrayList<Account> query(String gameid){
        ArrayList<Account> list = new ArrayList<Account>();
        // Returns an empty list when the game has no rows. If reading fails, the rows already read
        // are still returned.
        Cursor cursor = dataBase.query(DBaseHelper.TABLE, null, "gameId=?", new String[] {gameid }, null, null,null);
        if (null != cursor) {
            try{
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Account account = new Account();
                        account.setGameid(cursor.getString(cursor.getColumnIndex("gameId")));
                        account.setGameName(cursor.getString(cursor.getColumnIndex("appName")));
                        account.setIconPath(cursor.getString(cursor.getColumnIndex("iconPath")));
                        account.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                        account.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                        account.setType("jq_login");
                        list.add(account);
                    }
                }
            } catch (Exception e) {
                cursor.close();
            } finally{
                cursor.close();
            }
            cursor.close();

        }
        return list;
    }

    /**
     * 删除账户
     * @param name
     */
    public void remove(String name){
        // Matches on user name alone, so that name is removed from every game.
        dataBase.delete(DBaseHelper.TABLE,"userName=?",new String[]{name});
    }
}
