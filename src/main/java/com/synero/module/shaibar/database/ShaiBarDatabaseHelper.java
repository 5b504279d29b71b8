/*
 * Creates and opens a local SQLite database with two tables. One table stores comments with a
 * comment id, top parent id, parent id and content; the other stores thread ids. On first creation
 * both tables are dropped before they are made, and an upgrade only writes a log entry, so raising
 * the version keeps the old schema.
 */
package com.synero.module.shaibar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synero.module.framework.utils.LogUtils;

public class ShaiBarDatabaseHelper extends SQLiteOpenHelper {

    // 数据库版本
    private static final int DATABASE_VERSION = 1;

    // 数据库名称
    private static final String DATABASE_NAME = "shaibar.db";

    // 表
    public static final String TABLE_COMMENT = "comment_table";
    public static final String TABLE_LIST = "list_table";

    private final String TAG = "ShaiBarDatabaseHelper";


    // 建表语句
    private final String CREATE_COMMENT_TABLE_SQL = " CREATE TABLE IF NOT EXISTS comment_table (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL," + "comment_id TEXT, top_pid TEXT, pid TEXT,content TEXT)";
    private final String CREATE_LIST_TABLE_SQL = " CREATE TABLE IF NOT EXISTS list_table (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL," + "thread_id TEXT)";

    public ShaiBarDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lets callers choose the file name, cursor factory and version instead of shaibar.db at
     * version 1.
     */
    public ShaiBarDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int dbVer) {
        super(context, name, factory, dbVer);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The drop runs first, so any tables already in the file are replaced; with CREATE IF NOT
        // EXISTS alone, an older table with other columns would stay.
        deleteTable(sqLiteDatabase);
        sqLiteDatabase.execSQL(CREATE_COMMENT_TABLE_SQL);
        sqLiteDatabase.execSQL(CREATE_LIST_TABLE_SQL);
        LogUtils.e(TAG,"onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // No migration happens here, so a move from version 1 to 2 leaves both tables as they
        // were.
        LogUtils.e(TAG,"onUpgrade");
    }

    private void deleteTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_COMMENT);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_LIST);
    }
}
