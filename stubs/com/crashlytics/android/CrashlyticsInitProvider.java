// Stand-in for Crashlytics (Fabric): the provider that turns the kit on at start when its enabled check says so.
package com.crashlytics.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * At start, sets the Crashlytics.enabled switch from isCrashlyticsEnabled on a new c; query,
 * getType and insert give null, and delete and update give 0.
 */
public class CrashlyticsInitProvider extends ContentProvider {
    interface EnabledCheckStrategy {
        boolean isCrashlyticsEnabled(Context context);
    }

    @Override
    public boolean onCreate() {
        Crashlytics.enabled = new c().isCrashlyticsEnabled(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
