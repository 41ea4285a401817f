/*
 * Pairs one progress value of a music download with the MusicStoreInfoData being downloaded, as
 * emitted by MusicRecord.
 */
package com.bi.minivideo.main.camera.record.game.entry;

import com.bi.musicstore.music.MusicStoreInfoData;

public class MusicDownloadResult {
    public int progress;
    public MusicStoreInfoData musicData;

    public MusicDownloadResult(int progress, MusicStoreInfoData data) {
        this.progress = progress;
        this.musicData = data;
    }
}
