/*
 * Queries the device's MediaStore for audio through a LoaderManager and turns each usable row into
 * a MusicEntry for a local song. loadMusic stores the listener and starts loader 1, whose callback
 * builds a CursorLoader, converts the finished cursor and hands the list to the listener.
 * onRestart re-runs the query with the same listener and onDestroy tears the loader down. An
 * optional IDisplayFilter decides which entries are kept.
 */
package com.yy.bimodule.music.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;

import com.yy.bimodule.music.bean.MusicEntry;
import com.dralavo.commonutil.util.HashUtil;
import com.yy.bimodule.music.filter.IDisplayFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 本地音乐加载器</p>
 */
public class LocalMusicLoader {
    /**
     * Projection order does not matter, since each value is read by column name through
     * getColumnIndex.
     */
    private static final String[] columns = {
            //列表所需的，id,title,path,size,author,duration,mtime,type
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.IS_MUSIC,
    };

    private LoaderManager mLoaderManager;
    private MusicLoaderCallback mLoaderCallback;
    private Context mContext;
    /**
     * One list serves every load: it is cleared and refilled each time, and the listener receives
     * this same instance.
     */
    private final ArrayList<MusicEntry> mMusicEntries = new ArrayList<>();
    private ResultListener<List<MusicEntry>> mResultListener;
    private final IDisplayFilter mDisplayFilter;


    public LocalMusicLoader(Context context, LoaderManager loaderManager, IDisplayFilter
            displayFilter) {
        mContext = context.getApplicationContext();
        mLoaderManager = loaderManager;
        mDisplayFilter = displayFilter;
        mLoaderCallback = new MusicLoaderCallback();
    }

    @MainThread
    public void loadMusic(ResultListener<List<MusicEntry>> resultListener) {
        mResultListener = resultListener;
        // initLoader reuses an existing loader with id 1 and its last result if present, so a
        // repeated call may report without querying again; onRestart forces a fresh query.
        mLoaderManager.initLoader(1, null, mLoaderCallback);
    }

    @MainThread
    public void onRestart() {
        if (mLoaderManager != null) {
            mLoaderManager.restartLoader(1, null, mLoaderCallback);
        }
    }

    @MainThread
    public void onDestroy() {
        if (mLoaderManager != null)
            mLoaderManager.destroyLoader(1);
    }

    public interface ResultListener<T> {
        void onResult(T entries);
    }

    class MusicLoaderCallback implements LoaderManager.LoaderCallbacks {
        Cursor cursor;

        @Override
        public void onLoadFinished(@NonNull Loader loader, Object data) {
            parseCursor(loader, (Cursor) data);
        }

        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
            // Reads all external-storage audio with no selection, sorted by title in descending
            // order.
            return new CursorLoader(mContext, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Audio.Media.TITLE + " desc");
        }

        public void parseCursor(@NonNull Loader<Cursor> loader, Cursor data) {
            this.cursor = data;
            mMusicEntries.clear();
            // Rewinds to before the first row so a cursor delivered again is read from its start.
            if (cursor != null) cursor.moveToPosition(-1);
            while (cursor != null && cursor.moveToNext()) {
                // Skips rows not flagged as music and rows with no file path, since the path
                // supplies the music URL, MD5 and local path.
                if (cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC)) <= 0
                        || TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(MediaStore.Audio
                        .Media.DATA))))
                    continue;
                MusicEntry entry = new MusicEntry();
                entry.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                entry.setSinger(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media
                        .ARTIST)));
                entry.setPicUrl(null);
                entry.setMusicUrl(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                // The cast applies before the division, so milliseconds become whole seconds by
                // integer division: 215499 ms gives 215.
                entry.setDuration((int) cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)) / 1000);
                entry.setSize((int) cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)));
                // The category id and the state set below are fixed values shared by every local
                // entry, and the picture URL stays null.
                entry.setCateId(-999);
                // The MD5 is taken from the path string, not the file content, so it changes if
                // the file moves.
                entry.setMd5(HashUtil.md5(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))));
                entry.setState(2);
                entry.setProgress(0);
                entry.setLocalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                if (mDisplayFilter == null || mDisplayFilter.isDisplay(entry)) {
                    mMusicEntries.add(entry);
                }
            }
            if (mResultListener != null)
                mResultListener.onResult(mMusicEntries);
        }

        @Override
        public void onLoaderReset(@NonNull Loader loader) {
            // Relies on the cursor remembered by parseCursor; nothing is closed if no load has
            // finished.
            if (cursor == null || cursor.isClosed()) return;
            else cursor.close();
        }

    }
}
