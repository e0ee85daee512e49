/*
 * Stores pending statistics as rows in a SQLite table. The autoincrement _id gives first-in,
 * first-out order. Every method is synchronized on this instance, so insert, read and delete never
 * interleave. The database file is opened on first use.
 */
package com.cyroza.engine.pingback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 以 SQLite 表保存的统计数据缓存，进程重启后未发送的数据仍会发送。
 */
public class PingBackEventCacheDBImpl implements PingBackEventCache {
    private static final String DB_NAME = "cyroza_pingback.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "pingback";

    private final SQLiteOpenHelper helper;

    public PingBackEventCacheDBImpl(Context context) {
        // The helper is given the application context, so it does not keep the caller's Activity
        // alive.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // AUTOINCREMENT never reuses ids, so ordering by _id ASC stays in insertion order
                // even after deletes.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " url TEXT NOT NULL, data TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public synchronized void offerEvent(PingBackEvent event) {
        ContentValues values = new ContentValues();
        values.put("url", event.getRequestURL());
        values.put("data", event.getDataString());
        // insert returns the new row id, or -1 on failure, and that value becomes event.id.
        event.id = helper.getWritableDatabase().insert(TABLE, null, values);
    }

    @Override
    public synchronized PingBackEvent pollEvent() {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"_id", "url", "data"},
                null, null, null, null, "_id ASC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            PingBackEvent event = new PingBackEvent(cursor.getString(1), cursor.getString(2));
            event.id = cursor.getLong(0);
            return event;
        } finally {
            cursor.close();
        }
    }

    @Override
    public synchronized void removeEvent(PingBackEvent event) {
        // Deletes by row id only; an id of -1 matches no row.
        helper.getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(event.id)});
    }

    @Override
    public synchronized void release() {
        // Closes the database; a later call opens it again through the helper.
        helper.close();
    }
}
