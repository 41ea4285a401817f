/*
 * Reads picture rows from the media store on one background thread and hands the results to the
 * callback through a main-thread Handler. loadAlbums groups rows by bucket. loadAllPhotos and
 * loadBucketPhotos share loadPhotos and differ only in the selection. Only the unfiltered load
 * replaces the kept photos list, which getPhotos copies out.
 */
package com.duowan.minivideo.setting.photopick;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the phone's pictures from the media store on a background thread, newest first: the albums
 * (one a bucket, with its count and newest picture), all pictures, or one album's. The answer goes to
 * the callback on the main thread; the list of all pictures last read is kept for the picker's next opening.
 */
public class AlbumLoader {
    private static final AlbumLoader INSTANCE = new AlbumLoader();
    /**
     * The column order fixes the row indexes used below: 0 is the bucket id, 1 the bucket name, 2
     * the file path.
     */
    private static final String[] PROJECTION = {MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};

    /**
     * A single thread means loads run one at a time, in the order they were asked for.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the worker thread writes it and callers on other threads read it.
     */
    private volatile List<PhotoInfo> photos;

    public static AlbumLoader getInstance() {
        return INSTANCE;
    }

    /** All the pictures, as last read, or null before they were. */
    public List<PhotoInfo> getPhotos() {
        // Returns a copy, so changing the returned list does not change the kept one.
        return photos == null ? null : new ArrayList<>(photos);
    }

    public void loadAlbums(Context context, final AlbumLoadCallback callback) {
        // Only the application context goes to the worker, so a queued task holds no activity.
        final Context app = context.getApplicationContext();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Insertion order is kept. Because rows come newest first, albums are ordered by
                // their newest picture, and each album's image is the first row seen for it, which
                // is its newest.
                final Map<String, AlbumInfo> albums = new LinkedHashMap<>();
                for (String[] row : query(app, null, null)) {
                    AlbumInfo album = albums.get(row[0]);
                    if (album == null) {
                        album = new AlbumInfo();
                        album.bucketId = row[0];
                        album.folder = row[1];
                        album.image = row[2];
                        albums.put(row[0], album);
                    }
                    // Each row of the bucket adds one; three rows with the same bucket id give a
                    // count of 3. Rows without a path were already dropped, so they are not
                    // counted.
                    album.count++;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback gets a new list on the main thread, separate from the map's
                        // values.
                        callback.onAlbumsLoaded(new ArrayList<>(albums.values()));
                    }
                });
            }
        });
    }

    public void loadAllPhotos(Context context, AlbumLoadCallback callback) {
        loadPhotos(context, null, null, callback);
    }

    public void loadBucketPhotos(Context context, String bucketId, AlbumLoadCallback callback) {
        // The bucket id is passed as a bound argument for the "?" rather than built into the
        // selection string.
        loadPhotos(context, MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{bucketId}, callback);
    }

    private void loadPhotos(Context context, final String selection, final String[] args, final AlbumLoadCallback callback) {
        final Context app = context.getApplicationContext();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final List<PhotoInfo> list = new ArrayList<>();
                for (String[] row : query(app, selection, args)) {
                    PhotoInfo photo = new PhotoInfo();
                    photo.image = row[2];
                    list.add(photo);
                }
                // A bucket load leaves the kept list as it was; only the load of all pictures
                // replaces it.
                if (selection == null) {
                    photos = list;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPhotosLoaded(new ArrayList<>(list));
                    }
                });
            }
        });
    }

    /** Rows of (bucket id, bucket name, path), newest first. */
    private static List<String[]> query(Context context, String selection, String[] args) {
        List<String[]> rows = new ArrayList<>();
        // The cursor is closed when the block ends; a null cursor leaves the rows empty.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // Rows with no file path are skipped, so every kept row has a usable path at index
                // 2.
                if (cursor.getString(2) != null) {
                    rows.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
                }
            }
        } catch (RuntimeException e) {
            // When the query fails, the rows read before the failure are still returned, possibly
            // none.
            MLog.error("AlbumLoader", "media store query failed: %s", e.getMessage());
        }
        return rows;
    }
}
