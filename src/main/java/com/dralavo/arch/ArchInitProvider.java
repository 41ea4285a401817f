/*
 * A content provider that serves only as a startup hook: when the platform creates it, onCreate
 * hands the context to ComponentRegistry so that getApplication works from then on. Every data
 * method is a no-op returning 0 or null, so the provider exposes nothing.
 */
package com.dralavo.arch;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ArchInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // attach has no access modifier, so it is package-private; this provider can only call it
        // because it sits in the same package.
        ComponentRegistry.attach(getContext());
        return false;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
