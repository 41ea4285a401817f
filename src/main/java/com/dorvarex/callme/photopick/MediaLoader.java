/*
 * Queries the media store for image file paths and posts the resulting PhotoInfo list to the
 * callback through a main-looper handler. Both public loaders go through load, which differs only
 * in its selection: none for every image, or a match on the bucket id. The single worker thread
 * runs the requests one at a time, in the order they were made.
 */
package com.dorvarex.callme.photopick;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.duowan.minivideo.setting.photopick.PhotoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the device's photos from the media store, newest first (the order the album shows), on a background
 * thread; the list goes to the callback on the main thread.
 */
public class MediaLoader {

    /**
     * One shared instance, so every caller queues on the same worker thread.
     */
    private static final MediaLoader INSTANCE = new MediaLoader();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static MediaLoader getInstance() {
        return INSTANCE;
    }

    public void loadAllPhotos(Context context, IPhotoPickCallback callback) {
        load(context, null, null, callback);
    }

    /** The photos of one album (a media-store bucket). */
    public void loadBucketPhotos(Context context, String bucketId, IPhotoPickCallback callback) {
        load(context, MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{bucketId}, callback);
    }

    private void load(Context context, String selection, String[] args, IPhotoPickCallback callback) {
        // Only the application context reaches the worker, so a pending query does not hold on to
        // an activity passed as the context.
        final Context app = context.getApplicationContext();
        worker.execute(() -> {
            List<PhotoInfo> photos = new ArrayList<>();
            // Only the DATA column is requested, so getString(0) below is the file path. A null
            // cursor ends the loop and gives an empty list.
            try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, selection, args,
                    MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    if (cursor.getString(0) != null) {
                        PhotoInfo info = new PhotoInfo();
                        info.image = cursor.getString(0);
                        // The thumbnail is the full image path, because no separate thumbnail is
                        // queried.
                        info.thumb = info.image;
                        photos.add(info);
                    }
                }
            }
            // The callback runs even when nothing matched, and then gets an empty list.
            // onAlbumInfos is never called from this class.
            main.post(() -> callback.onPhotoInfos(photos));
        });
    }
}
