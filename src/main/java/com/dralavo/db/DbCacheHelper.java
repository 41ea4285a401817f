package com.dralavo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database behind DbCache: one "db_cache" table keyed by "key", holding the value as a
 * blob, its write time in seconds and its lifetime in seconds (0 never expires).
 */
class DbCacheHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "db_cache.db";
    private static final int DB_VERSION = 1;

    DbCacheHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS db_cache ("
                + "key TEXT PRIMARY KEY, "
                + "data BLOB, "
                + "update_time INTEGER NOT NULL DEFAULT 0, "
                + "validity INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS db_cache");
        onCreate(db);
    }
}
