/*
 * Stores string key-value pairs in a SQLite table named db_cache through one process-wide
 * instance, with a ConcurrentHashMap in front. Writes go to both the map and the table; reads try
 * the map first and fall back to the table, where a row can expire. openDatabase and closeDatabase
 * count users, so the first user opens the connection and the last one closes it; readBlob and
 * saveBytes wrap each access in that pair.
 */
package com.dralavo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DbCache {
    private static volatile DbCache instance;
    private DbCacheHelper cacheHelper;
    private SQLiteDatabase database;
    private Map<String, String> memoryCache;
    private AtomicInteger openCount = new AtomicInteger();
    private Context appContext;

    /**
     * Double-checked locking on a volatile field; only the context from the first call is kept,
     * later ones are ignored.
     */
    public static DbCache getInstance(Context context) {
        if (null == instance) {
            synchronized (DbCache.class) {
                if (null == instance) {
                    instance = new DbCache(context);
                }
            }
        }

        return instance;
    }

    private DbCache(Context context) {
        appContext = context.getApplicationContext();
        cacheHelper = new DbCacheHelper(context);
        memoryCache = new ConcurrentHashMap<>();
    }

    /**
     * 打开连接
     */
    private SQLiteDatabase openDatabase() {
        synchronized (openCount) {
            // The first user opens the database, as does any user who finds no handle; overlapping
            // users share one handle.
            if (openCount.incrementAndGet() == 1 || database == null) {
                database = cacheHelper.getWritableDatabase();
            }

        }
        return database;
    }

    /**
     * 关闭连接
     */
    private void closeDatabase() {
        synchronized (openCount) {
            // Only the last user closes it, e.g. two overlapping reads count 1, 2, 1, 0 and the
            // close happens at 0.
            if (openCount.decrementAndGet() == 0) {
                database.close();
            }
        }
    }

    public String getString(@StringRes int resId) {
        return getString(resId, null);
    }

    public String getString(@StringRes int resId, String defValue) {
        String value = getString(appContext.getString(resId));
        return value == null ? defValue : value;
    }

    public void putString(@StringRes int resId, String value) {
        putString(appContext.getString(resId), value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = getString(key);
        // Boolean.valueOf gives true only for "true" in any letter case; any other stored text
        // reads as false.
        return value == null ? defValue : Boolean.valueOf(value);
    }

    public String getString(String key) {
        String value = memoryCache.get(key);
        // A missing or empty memory entry falls through to the table; a value read from the table
        // is not put back into the map.
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        byte[] b = readBlob(key);
        if (b != null) {
            value = new String(b);
        }
        return value;
    }

    public boolean putBoolean(String key, boolean value) {
        return putString(key, String.valueOf(value));
    }

    /**
     * Synchronized, so writes run one at a time; a null value drops the memory entry but still
     * writes a row with a zero-length byte array.
     */
    public synchronized boolean putString(String key, String value) {
        byte[] bytes;
        if (value == null) {
            memoryCache.remove(key);
            bytes = "".getBytes();
        } else {
            memoryCache.put(key, value);
            bytes = value.getBytes();
        }

        return saveBytes(key, bytes);
    }

    /**
     * 读取二进制流
     */
    public byte[] readBlob(String key) {
        database = openDatabase();
        byte[] value = null;
        try {
            Cursor cursor = database.query(false, "db_cache", null,
                    "key=?", new String[]{key}, null, null, null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int validity = cursor.getInt(cursor.getColumnIndex("validity"));
                int updateTime = cursor.getInt(cursor.getColumnIndex("update_time"));
                // validity is a lifetime in seconds counted from update_time, and 0 means no
                // expiry. With update_time 1000 and validity 60, a read at second 1061 gives 1061
                // - 60 = 1001 > 1000 and returns null.
                if (validity != 0
                        && (System.currentTimeMillis() / 1000) - validity > updateTime) {
                    cursor.close();
                    return null;
                }
                value = cursor.getBlob(cursor.getColumnIndex("data"));
            }
            cursor.close();
        } catch (final Exception e) {
            // Any query error is reported the same way as a missing key.
            value = null;
        } finally {
            closeDatabase();
        }
        return value;
    }

    /**
     * 保存二进制流
     */
    public boolean saveBytes(String key, byte[] value) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("data", value);
        // update_time is written as whole seconds since the epoch; validity is not set by this
        // method.
        cv.put("update_time", (int) (System.currentTimeMillis() / 1000));
        long ret = 0;
        database = openDatabase();
        try {
            // CONFLICT_REPLACE replaces a conflicting row; insertWithOnConflict returns the row
            // id, or -1 on failure, so only a positive id counts as saved.
            ret = database.insertWithOnConflict("db_cache", null, cv,
                    android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
        } catch (final Exception e) {
            ret = 0;
        } finally {
            closeDatabase();
        }
        return ret > 0;
    }
}
