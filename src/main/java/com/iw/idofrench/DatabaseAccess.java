/*
 * Keeps one process-wide helper over the SQLite file DATABASE, whose table memo holds an
 * auto-numbered id and a text per row. getInstance builds the helper on first call. Callers must
 * call open before save or update, since both write through the database field that open sets, and
 * call close afterwards. save writes the new row's id back into the Memo, and update then uses
 * that id to find and rewrite the same row.
 */
package com.iw.idofrench;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one store of memos, an SQLite table that is opened before each save or update and
 * closed after it.
 */
public class DatabaseAccess {
    static final String DATABASE = "memos.db";
    private static DatabaseAccess instance;
    private SQLiteOpenHelper openHelper;
    private SQLiteDatabase database;

    private DatabaseAccess(Context context) {
        // Version 1 with no upgrade steps; onCreate runs only when the file is first created, so
        // the memo table exists before any insert.
        openHelper = new SQLiteOpenHelper(context, DATABASE, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE memo (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            // The application context outlives any activity, so the shared instance does not keep
            // the first caller's activity alive.
            instance = new DatabaseAccess(context.getApplicationContext());
        }
        return instance;
    }

    public void open() {
        database = openHelper.getWritableDatabase();
    }

    public void close() {
        database.close();
    }

    public void save(Memo memo) {
        ContentValues values = new ContentValues();
        values.put("text", memo.getText());
        // insert returns the new row's id, or -1 if the insert fails, and that value becomes the
        // memo's id.
        memo.setId(database.insert("memo", null, values));
    }

    public void update(Memo memo) {
        ContentValues values = new ContentValues();
        values.put("text", memo.getText());
        // The where clause matches only the row whose id the memo carries, so a memo never passed
        // to save keeps id 0 and rewrites nothing.
        database.update("memo", values, "id = ?", new String[]{String.valueOf(memo.getId())});
    }
}
