/*
 * Keeps a local record of comment ids in comment_table so a later check can tell whether a comment
 * is already there. Both public methods open a database through the shared helper and close the
 * helper in finally, even when a query or insert throws. Both use the same lookup, which takes an
 * already open database.
 */
package com.synero.module.shaibar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地记录已点赞的评论(comment_table)。每次读写完即关闭数据库
 */
public class ShaiBarDBUtil {
    /**
     * Created once per instance and reopened on each call, since every call closes it.
     */
    private ShaiBarDatabaseHelper helper;

    public ShaiBarDBUtil(Context context) {
        helper = new ShaiBarDatabaseHelper(context);
    }

    /**
     * 这条评论是否已点过赞
     */
    public boolean findByComent_id(String comment_id) {
        try {
            // find closes its cursor before this finally closes the helper, so the cursor never
            // outlives the database.
            return find(helper.getReadableDatabase(), comment_id);
        } finally {
            helper.close();
        }
    }

    /**
     * 记下一条点过赞的评论，已记过的不再重复写入
     */
    public void addData(String comment_id, String top_pid, String pid, String content) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // The duplicate check runs on the same writable database that the insert will use, so
            // no second connection is opened.
            if (find(db, comment_id)) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("comment_id", comment_id);
            values.put("top_pid", top_pid);
            values.put("pid", pid);
            values.put("content", content);
            // The insert result is not checked, so a failed insert passes silently.
            db.insert(ShaiBarDatabaseHelper.TABLE_COMMENT, null, values);
        } finally {
            helper.close();
        }
    }

    /**
     * Matches on comment_id and reports whether at least one row exists. Because of the + "", a
     * null id is looked up as the text "null" rather than failing.
     */
    private static boolean find(SQLiteDatabase db, String comment_id) {
        Cursor cursor = db.query(ShaiBarDatabaseHelper.TABLE_COMMENT, new String[]{"_id"}, "comment_id = ?",
                new String[]{comment_id + ""}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
