package com.duowan.minivideo.setting.photopick;

import java.util.List;

/** Told, on the main thread, what AlbumLoader read from the media store. */
public interface AlbumLoadCallback {
    void onAlbumsLoaded(List<AlbumInfo> albums);

    void onPhotosLoaded(List<PhotoInfo> photos);
}
