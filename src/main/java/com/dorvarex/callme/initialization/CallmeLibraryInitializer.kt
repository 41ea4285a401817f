/*
 * A ContentProvider used only as a startup hook: when Android creates it, onCreate passes the
 * provider's context to SdkInitializer.init. Every data operation is a stub that returns null or 0
 * and touches no data.
 */
package com.dorvarex.callme.initialization

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.util.Log

/**
 * 当前模块启动的入口
 */
class CallmeLibraryInitializer : ContentProvider() {
    /**
     * Returns true even when the context is null, so provider creation still succeeds; SDK
     * initialization is then skipped and only an error is logged.
     */
    override fun onCreate(): Boolean {
        val context = context
        if (context == null) {
            Log.e("LibraryInitializer", " CallmeLibraryInitializer init failed, context is null!!")
        } else {
            SdkInitializer.init(context)
        }
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }
}
