/*
 * Keeps locally saved accounts in a SQLite table and maps its rows to UserInforBean objects. One
 * shared instance opens the database lazily through DbHelper, using the application context. The
 * list queries return rows newest first and close their cursors. Keys passed in are column names
 * joined into the WHERE clause, while values are always bound as arguments.
 */
package com.norbenix.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norbenix.sdk.bean.UserInforBean;
import com.norbenix.sdk.db.DbTableNameUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本地保存的账号. 重新登录的账号先删除再插入, id自增, 按id倒序即最新的在前
 */
public class SqlLiteUtils {
    public static SqlLiteUtils sqlLiteUtils;
    /**
     * Created on the first database call and then reused. SQLiteOpenHelper keeps its open
     * database, so the repeated getWritableDatabase calls do not reopen the file.
     */
    public DbHelper dbHelper;

    public static SqlLiteUtils getIntence() {
        if (sqlLiteUtils == null) {
            synchronized (SqlLiteUtils.class) {
                if (sqlLiteUtils == null) {
                    sqlLiteUtils = new SqlLiteUtils();
                }
            }
        }
        return sqlLiteUtils;
    }

    private SQLiteDatabase getDb(Context ctx) {
        if (dbHelper == null) {
            // The application context is used so that the helper does not keep the caller's
            // Activity alive.
            dbHelper = new DbHelper(ctx.getApplicationContext());
        }
        return dbHelper.getWritableDatabase();
    }

    public int queryCount(Context ctx, String key, String value) {
        // Only the number of matching rows is needed, so the cursor is closed as soon as it has
        // been counted.
        Cursor cursor = getDb(ctx).query(DbTableNameUtils.USER_TABLE_NAME, null, key + "=?", new String[]{value}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<UserInforBean> query(Context ctx, String key, String value) {
        // Sorting by the autoincrement id in descending order puts the most recently inserted row
        // first.
        Cursor cursor = getDb(ctx).query(DbTableNameUtils.USER_TABLE_NAME, null, key + "=?", new String[]{value}, null, null, DbTableNameUtils.ID + " DESC");
        return readList(cursor);
    }

    public List<UserInforBean> queryAll(Context ctx) {
        Cursor cursor = getDb(ctx).query(DbTableNameUtils.USER_TABLE_NAME, null, null, null, null, null, DbTableNameUtils.ID + " DESC");
        return readList(cursor);
    }

    public void insert(Context ctx, ContentValues values) {
        getDb(ctx).insert(DbTableNameUtils.USER_TABLE_NAME, null, values);
    }

    public void delete(Context ctx, String key, String value) {
        getDb(ctx).delete(DbTableNameUtils.USER_TABLE_NAME, key + "=?", new String[]{value});
    }

    /**
     * Builds one "column=?" term per map entry, joined with AND; for example, {user_name:"u",
     * user_id:"7"} gives "user_name=? AND user_id=?" with args ["u","7"]. An empty map gives an
     * empty clause, and SQLiteDatabase then updates every row.
     */
    public void upData(Context ctx, ContentValues values, Map<String, String> where) {
        StringBuilder whereClause = new StringBuilder();
        String[] whereArgs = new String[where.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : where.entrySet()) {
            whereClause.append(i == 0 ? "" : " AND ").append(entry.getKey()).append("=?");
            whereArgs[i++] = entry.getValue();
        }
        getDb(ctx).update(DbTableNameUtils.USER_TABLE_NAME, values, whereClause.toString(), whereArgs);
    }

    private List<UserInforBean> readList(Cursor cursor) {
        List<UserInforBean> list = new ArrayList<>();
        // Each row becomes one bean. Cursor.close runs after the loop, so the caller gets a plain
        // list and no open cursor.
        while (cursor.moveToNext()) {
            UserInforBean bean = new UserInforBean();
            bean.setId(getValue(cursor, DbTableNameUtils.ID));
            bean.setUser_name(getValue(cursor, DbTableNameUtils.USER_NAME));
            bean.setPassword(getValue(cursor, DbTableNameUtils.USER_PASSWORD));
            bean.setUser_id(getValue(cursor, DbTableNameUtils.USER_ID));
            bean.setUser_token(getValue(cursor, DbTableNameUtils.USER_TOKEN));
            bean.setRealname(getValue(cursor, DbTableNameUtils.USER_REALNAME));
            bean.setTelephone_number(getValue(cursor, DbTableNameUtils.USER_TELE_NUMBER));
            bean.setSet_password(getValue(cursor, DbTableNameUtils.SET_PASS));
            bean.setGame_user_id(getValue(cursor, DbTableNameUtils.GAME_USER_ID));
            bean.setSession_token(getValue(cursor, DbTableNameUtils.USER_SESS_TOKEN));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    private String getValue(Cursor cursor, String column) {
        // The query selects all columns (null projection), so every column created in onCreate is
        // present and getColumnIndex finds it.
        return cursor.getString(cursor.getColumnIndex(column));
    }

    public static class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            // The database file name and version 1 are fixed. onCreate runs only when the file
            // does not exist yet.
            super(context, "s668wan_accounts.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every value column is TEXT, which is why readList reads each one, the id included,
            // with getString.
            db.execSQL("CREATE TABLE " + DbTableNameUtils.USER_TABLE_NAME + " ("
                    + DbTableNameUtils.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + DbTableNameUtils.USER_NAME + " TEXT, "
                    + DbTableNameUtils.USER_PASSWORD + " TEXT, "
                    + DbTableNameUtils.USER_ID + " TEXT, "
                    + DbTableNameUtils.USER_TOKEN + " TEXT, "
                    + DbTableNameUtils.USER_REALNAME + " TEXT, "
                    + DbTableNameUtils.USER_TELE_NUMBER + " TEXT, "
                    + DbTableNameUtils.SET_PASS + " TEXT, "
                    + DbTableNameUtils.GAME_USER_ID + " TEXT, "
                    + DbTableNameUtils.USER_SESS_TOKEN + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
