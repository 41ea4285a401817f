/*
 * Defines an ObjectBox entity that records one uploaded music item: its name, resource URL, local
 * file path, cover path and duration. It can convert itself into the MusicStoreInfoData shape used
 * by the music store.
 */
package com.bi.minivideo.main.music.db;

import com.bi.minivideo.opt.BaseEntity;
import com.bi.musicstore.music.MusicStoreInfoData;

import io.objectbox.annotation.Entity;

@Entity
public class UploadedMusic extends BaseEntity {

    public String name;
    public String resourceUrl;
    public String musicFilePath; //音乐本地路径

    public String coverPath; // 封面
    public long duration;

    /**
     * Copies each field across one to one. The long duration is cast to int, which keeps only the
     * low 32 bits, and every converted item gets isLocalMusic set to 2.
     */
    public MusicStoreInfoData toMusicStoreInfoData() {
        MusicStoreInfoData store = new MusicStoreInfoData();

        store.id = id;
        store.name = name;
        store.musicPath = musicFilePath;
        store.musicUrl = resourceUrl;
        store.imgUrl = coverPath;
        store.musicDuration = (int) duration;
        store.isLocalMusic = 2;
        return store;
    }


}
