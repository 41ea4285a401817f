package com.dorvarex.callme.photopick;

import com.duowan.minivideo.setting.photopick.AlbumInfo;
import com.duowan.minivideo.setting.photopick.PhotoInfo;

import java.util.List;

/**
 * What MediaLoader hands back, on the main thread: the device's albums, or the photos of one album (or of all).
 */
public interface IPhotoPickCallback {

    void onAlbumInfos(List<AlbumInfo> albumInfos);

    void onPhotoInfos(List<PhotoInfo> photoInfos);
}
