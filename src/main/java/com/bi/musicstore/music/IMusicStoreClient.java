package com.bi.musicstore.music;

/**
 * States of a music item in the music store: whether it plays, and how far its download is.
 */
public interface IMusicStoreClient {

    enum PlayState {
        NORMAL, PLAY, STOP
    }

    enum PrepareState {
        NORMAL, Preparing, Prepared
    }

    /**
     * MusicClipCompoent reloads a track only when its state is FINISH and the file exists on disk.
     */
    enum DownLoadState {
        NORMAL, DOWNLOADING, STOP, FINISH, ERROR,
    }
}
