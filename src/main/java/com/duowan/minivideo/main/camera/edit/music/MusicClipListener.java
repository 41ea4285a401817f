package com.duowan.minivideo.main.camera.edit.music;

/** Told by the music clip panel when the user moves the clip's start. */
public interface MusicClipListener {
    default void onMusicSeek() {
    }
}
